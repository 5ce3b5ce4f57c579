/*
 * Gathers an application request: login token, uuid, applicant id, date and time, three phone
 * numbers, cell phone, email and two image strings.
 */
package tw.gov.draronor.mydata.domain;

public class ResidenceApplyInput {
    public String loginToken;
    public String uuid;
    public String applyPersonId;
    public String applyDate;
    public String applyTime;

    /**
     * These seven fields default to "", while the five above start as null.
     */
    public String phoneNumber1="";
    public String phoneNumber2="";
    public String phoneNumber3="";
    public String applyCellPhone="";
    public String applyEmail="";
    public String img1="";
    public String img2="";
}
