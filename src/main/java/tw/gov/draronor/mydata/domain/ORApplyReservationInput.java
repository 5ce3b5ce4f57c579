/*
 * Collects a reservation request: who applies, contact details, date and time, site and type ids,
 * and optional man and woman party details.
 */
package tw.gov.draronor.mydata.domain;

public class ORApplyReservationInput {

    public String uuid;
    public String personId;
    public String relationship;

    /**
     * These eleven census, by-person and party fields default to "". Every field above and below
     * them starts as null until it is set.
     */
    public String censusRegister="";
    public String bypersonId="";
    public String bycensusRegister="";
    public String manPersonId="";
    public String manNationality="";
    public String byManCensusRegister="";
    public String bymanContactNumber="";
    public String womanPersonId="";
    public String womanNationality="";
    public String byWomanCensusRegister="";
    public String byWomanContactNumber="";


    public String applyName;
    public String birthday;
    public String contactNumber;
    public String contactNumber2;
    public String contactEmail;
    public String reservationDate;
    public String reservationTime;
    public String loginToken;
    public String typeIds;
    public String settingType;
    public String siteId;
}
