/*
 * Holds one record as public string fields; ExemptMilitaryResult keeps its two lists of these.
 */
package tw.gov.draronor.mydata.nca.vo;

public class EXMcdf001dVO {

	public String personId;
	public String situation;
	public String beginYyymmdd;
	public String laws;
	public String txApprovalYyymmdd;
	public String txApprovalDocu;
	public String txApprovalNo;
	public String areaCode;
	
}
