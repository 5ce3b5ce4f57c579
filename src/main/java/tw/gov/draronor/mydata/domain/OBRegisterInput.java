/*
 * Gathers a request as public strings: login token and uuid, the bli, lia and nhi flags with bank
 * and address details, and the applicant, deceased and spouse ids with their apply and birth-place
 * details.
 */
package tw.gov.draronor.mydata.domain;

public class OBRegisterInput {

    /**
     * No field has a default, so any field the caller leaves alone is null when the object is
     * used.
     */
    public String loginToken;
    public String uuid;
    public String bliFlag;
    public String bliBankCode;
    public String bliAccountNo;
    public String bliAreaCode;
    public String bliTransferType;
    public String bliStreetDoorplate;
    public String phoneNumber;
    public String documentary;
    public String liaFlag;
    public String nhiFlag;

    public String relationship;
    public String applyPersonId;
    public String applyDate;
    public String applyTime;
    public String applyCellPhone;
    public String applyEmail;
    public String uploadFileStr;
    public String verifyStatus;
    public String deadPersonId;
    public String spousePersonId;
    public String applyBirthPlaceOther;
    public String applyBirthPlace;
    public String deathCertificateOrg;
}
