/*
 * Holds the reply to a reservation request: code and message, desk number, times, party ids and
 * contacts, the site numbers and emails to notify, and a list of document items. All members are
 * public and mutable, and the object can be serialized as a whole.
 */
package tw.gov.draronor.mydata.domain;

import java.io.Serializable;
import java.util.List;

public class ORApplyReservationOutput implements Serializable {

    public String code;
    public String message;
    public String applyDeskNo;
    /**
     * This int is separate from the string code and reads 0 when it was never set.
     */
    public int errorCode;
    public String sysDateTime;
    public String resDateTime;

    public String personName;

    public String relationship;
    public String siteNoName;
    public String manCensusRegisterName;
    public String womanCensusRegisterName;

    public String contactSet;
    public List<String> notifyToSiteNos;
    public List<String> notifyToSiteEmails;
    public List<DocumentListBean> documentList;
    public String reservationRecordId;

    public String applyPersonId;
    public String manPersonId;
    public String womanPersonId;
    public String contactNumber;
    public String contactNumber2;
    public String contactEmail;
    public String manNationality;
    public String womanNationality;
    public String settingType;

    /**
     * Reads false when it was never set.
     */
    public boolean showContactSet;
    public String showContactPerson;
    public String showContactNumber;
    public String showContactNote;
    public String bymanContactNumber;
    public String byWomanContactNumber;

    /**
     * Must stay Serializable, because documentList holds these beans and serializing the outer
     * object throws NotSerializableException if any element is not serializable.
     */
    public static class DocumentListBean implements Serializable {
        public String itemName;
        public String documents;
    }
}
