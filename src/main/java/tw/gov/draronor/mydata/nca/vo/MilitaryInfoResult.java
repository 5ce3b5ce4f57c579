/*
 * Holds one person's military data as a flat Serializable object: top-level strings plus
 * ArrayLists of EXMcdf004mVO and EXMcdf006mVO records, split by transaction code. Every field is a
 * String or an ArrayList of Serializable elements, so the whole object can be serialized, for
 * example into a Bundle.
 */
package tw.gov.draronor.mydata.nca.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class MilitaryInfoResult implements Serializable {

	public String code;
	public String message;
	public String personId;
	public String personName;
	public String birthYyymmdd;
	public ArrayList<EXMcdf004mVO> m4List;
	/** 應召入伍日期 */
	public String enlistYyymmdd;
	public String troopPlace;
	/** 軍事單位代號 */
	public String troopUnit;
	/** 軍事單位名稱 */
	public String troopUnitName;

	/** 召集階段 */
	public String enlistPhase;

	/** 召集類別代碼 */
	public String enlistCode;

	/** 召集類別 */
	public String enlistCodeName;

	/** TX_CODE=673 的資料 */
	public ArrayList<EXMcdf006mVO> txCode673List;
	/** TX_CODE=674 的資料 */
	public ArrayList<EXMcdf006mVO> txCode674List;
	/** TX_CODE=675 的資料 */
	public ArrayList<EXMcdf006mVO> txCode675List;

	/** TX_CODE=019 的資料 */
	public ArrayList<EXMcdf006mVO> txCode019List;

	public String branch;
	/** 軍訓部隊 */
	public String legion;
	public String enlistType;
	/** 戶籍地區碼 */
	public String areaCode;
	/** 抽籤結果 */
	public String lotNo;
	/** 抽籤種類 */
	public String lotCode;
	public String lotYyymmdd;
	public String surveyStatus;

	/**
	 * These three M3 fields are a separate set of enlist phase, code and date, apart from
	 * enlistPhase, enlistCode and enlistYyymmdd above.
	 */
	public String enlistPhaseM3;
	public String enlistCodeM3;
	public String enlistYyymmddM3;

}
