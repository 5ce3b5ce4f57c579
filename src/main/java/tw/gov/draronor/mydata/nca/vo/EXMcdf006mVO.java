package tw.gov.draronor.mydata.nca.vo;

import java.io.Serializable;

/**
 * 動員資料
 */
public class EXMcdf006mVO implements Serializable {

	/** 身份證字號 */
	public String personId;
	/** 動員作業 */
	public String txCode;
	/** 任務編組-動員日期(開始) */
	public String beginYyymmdd;
	/** 任務編組-動員結束日 */
	public String endYyymmdd;
	/** 服務地軍事機關學校代號 */
	public String troopPlace;
	/** 軍事單位名稱 */
	public String troopUnitName;
	/** 召集階段 */
	public String enlistPhase;
	/** 召集類別 */
	public String enlistCodeName;
	/** 應召入伍日期 */
	public String enlistYyymmdd;
	/** 收件日 */
	public String applyYyymmdd;
	/** 允許結果 */
	public String permitResult;
	/** 教召結訓證書字號 */
	public String education;
	/** 該筆資料建立日期 */
	public String txYyymmdd;
	/** 分署別 */
	public String areaCode;

}
