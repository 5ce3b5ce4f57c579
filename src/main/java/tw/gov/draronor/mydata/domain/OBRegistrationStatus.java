/*
 * Records one case's status as public strings: apply date, verify status, applicant, assigned
 * site, remark, case id and register code.
 */
package tw.gov.draronor.mydata.domain;

import java.io.Serializable;

public class OBRegistrationStatus implements Serializable {

    public String applyDate;
    public String verifyStatus;
    public String applyPersonId; //申請人personId
    public String assignSiteId; //受理所(給號所)代碼
    public String remark; //審查備註
    public String caseId; //案號
    public String registerCode; //登記-異動種類代碼
}
