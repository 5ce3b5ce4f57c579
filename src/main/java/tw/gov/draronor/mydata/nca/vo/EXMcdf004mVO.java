/*
 * Holds one physical-exam record as public strings; it is Serializable so that
 * MilitaryInfoResult's m4List can be serialized with it.
 */
package tw.gov.draronor.mydata.nca.vo;

import java.io.Serializable;

public class EXMcdf004mVO implements Serializable {
	
	public String registeYyymmdd;
	
	/** 體檢年月 */
	public String physicalExamYyymmdd;
	
	/** 體位等級 */
	public String physicalGrade;
	
	/** 體位結果 */
	public String examType;
	
	/** 身份證字號*/
	public String personId;
	
	/** 分署別 */
	public String areaCode;

}
