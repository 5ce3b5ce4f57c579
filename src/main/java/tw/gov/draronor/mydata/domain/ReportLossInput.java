/*
 * Builds a report request with type, person id, login token and birth string, plus contact, parent
 * and password fields. The four-argument constructor fills every field and blanks the eight it
 * does not take. After construction, setUuid is the only way to change a field.
 */
package tw.gov.draronor.mydata.domain;

public class ReportLossInput {

    private String type;
    private String personId;
    private String uuid;
    private String parentType;
    private String cityName;
    private String address;
    private String parentName;
    private String pwd;
    private String tel;
    private String email;
    private String loginToken;
    private String birthYyymmdd;

    /**
     * Leaves all twelve fields null, unlike the other constructor.
     */
    public ReportLossInput() {
    }

    /**
     * Sets uuid and the seven contact, parent and password fields to "", so their getters do not
     * return null. For example, new ReportLossInput(t, id, tok, b).getUuid() returns "" until
     * setUuid is called.
     */
    public ReportLossInput(String type, String personId, String loginToken, String birthYyymmdd) {
        this.type = type;
        this.personId = personId;
        this.uuid = "";
        this.loginToken = loginToken;
        this.birthYyymmdd = birthYyymmdd;
        this.tel = "";
        this.cityName = "";
        this.address = "";
        this.email = "";
        this.parentName = "";
        this.parentType = "";
        this.pwd = "";
    }

    public final String getAddress() {
        return address;
    }

    public final String getBirthYyymmdd() {
        return birthYyymmdd;
    }

    public final String getCityName() {
        return cityName;
    }

    public final String getEmail() {
        return email;
    }

    public final String getLoginToken() {
        return loginToken;
    }

    public final String getParentName() {
        return parentName;
    }

    public final String getParentType() {
        return parentType;
    }

    public final String getPersonId() {
        return personId;
    }

    public final String getPwd() {
        return pwd;
    }

    public final String getTel() {
        return tel;
    }

    public final String getType() {
        return type;
    }

    public final String getUuid() {
        return uuid;
    }

    /**
     * Accepts any value, including null, which then comes back from getUuid.
     */
    public final void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
