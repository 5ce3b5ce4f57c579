/*
 * Plain holder for code, message and sp_ticket strings, all null until set. @Keep stops shrinking
 * from renaming them, so the sp_ticket field and its underscored accessors keep their names as
 * written.
 */
package tw.gov.draronor.mydata.activity.user.model;

import androidx.annotation.Keep;

@Keep
public final class UserGetSpTicketInfo {
    private String code;
    private String message;
    private String sp_ticket;

    public final String getCode() {
        return code;
    }

    public final void setCode(String code) {
        this.code = code;
    }

    public final String getMessage() {
        return message;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final String getSp_ticket() {
        return sp_ticket;
    }

    public final void setSp_ticket(String sp_ticket) {
        this.sp_ticket = sp_ticket;
    }
}
