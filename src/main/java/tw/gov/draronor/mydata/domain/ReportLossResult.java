/*
 * Reports the outcome of a request as five unparsed strings: trMode, apply date, transaction date
 * and time, and crUser.
 */
package tw.gov.draronor.mydata.domain;

public class ReportLossResult {

    /**
     * No setter or constructor here assigns these fields, so each stays null unless it is filled
     * from outside this class.
     */
    private String trMode;
    private String apyDate;
    private String txDate;
    private String txTime;
    private String crUser;

    public final String getApyDate() {
        return apyDate;
    }

    public final String getCrUser() {
        return crUser;
    }

    public final String getTrMode() {
        return trMode;
    }

    public final String getTxDate() {
        return txDate;
    }

    public final String getTxTime() {
        return txTime;
    }

}
