/*
 * Pairs a reservation date and time with a day string, all public and unparsed.
 */
package tw.gov.draronor.mydata.domain;

public class ORReservationDate {

    public String reservationDate;
    public String reservationTime;
    public String reservationDay;

}
