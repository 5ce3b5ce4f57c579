/*
 * Holds a response: code, message, person id and two lists of EXMcdf001dVO records.
 */
package tw.gov.draronor.mydata.nca.vo;

import java.util.List;

public class ExemptMilitaryResult {
	public String code;
	public String message;
	public String personId;
	public List<EXMcdf001dVO> d1List;
	public List<EXMcdf001dVO> d2List;
}
