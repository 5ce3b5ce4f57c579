/*
 * Describes one queried reservation as public strings, from date, time and status to the assigned
 * site and its name.
 */
package tw.gov.draronor.mydata.domain;

import java.io.Serializable;

public class ORQueryReservationOutput implements Serializable {

    public String reservationDate;
    public String status;

    public String mainId;
    public String applyPersonId;
    public String settingTypeCode;

    public String applyDate;
    public String reservationTime;
    public String note;
    public String statusCode;
    public String settingType;
    public String assignSiteId;
    public String assignSiteIdName;
    public String contactSet;

    /**
     * Kept as a single string; nothing here splits it into a list.
     */
    public String settingTypeAndNameList;

}
