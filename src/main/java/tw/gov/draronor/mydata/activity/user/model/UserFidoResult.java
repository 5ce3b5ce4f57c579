/*
 * Plain holder for a code string and a message string, both null until set, with @Keep protecting
 * it from removal or renaming during code shrinking.
 */
package tw.gov.draronor.mydata.activity.user.model;

import androidx.annotation.Keep;

@Keep
public final class UserFidoResult {
    private String code;
    private String message;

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
}
