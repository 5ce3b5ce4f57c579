/*
 * Plain holder for six values, each with a getter and setter and each null until set. The apply
 * date and time stay unparsed strings, and @Keep protects the class and its members from removal
 * or renaming during shrinking.
 */
package tw.gov.draronor.mydata.activity.user.model;

import androidx.annotation.Keep;

@Keep
public final class UserDeleteAccInfo {
    private String applyYyymmdd;
    private String applyHhmmss;
    /**
     * Boxed Boolean, so it has three states: null when never set, true or false. Unboxing a null
     * into a boolean throws NullPointerException.
     */
    private Boolean editable;
    private String personId;
    private String message;
    private String code;

    public final String getApplyYyymmdd() {
        return applyYyymmdd;
    }

    public final void setApplyYyymmdd(String applyYyymmdd) {
        this.applyYyymmdd = applyYyymmdd;
    }

    public final String getApplyHhmmss() {
        return applyHhmmss;
    }

    public final void setApplyHhmmss(String applyHhmmss) {
        this.applyHhmmss = applyHhmmss;
    }

    public final Boolean getEditable() {
        return editable;
    }

    public final void setEditable(Boolean editable) {
        this.editable = editable;
    }

    public final String getPersonId() {
        return personId;
    }

    public final void setPersonId(String personId) {
        this.personId = personId;
    }

    public final String getMessage() {
        return message;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final String getCode() {
        return code;
    }

    public final void setCode(String code) {
        this.code = code;
    }
}
