/*
 * Describes one submittable item type: name, applicants, documents, costs, office, notice, display
 * order and ids.
 */
package tw.gov.draronor.mydata.domain;

import androidx.annotation.Keep;

@Keep
public class ORSubmitItemPrecaution {
    public String typename;
    public String localonly;
    public String applicants;
    public String readydocuments;
    public String costs;
    public String handleoffice;
    public String notice;
    /**
     * The two int fields read 0 when never set.
     */
    public int displayorder;
    public String typecode;
    public int typeid;
    public String alert_message;
}
