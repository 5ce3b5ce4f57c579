/*
 * Plain data holder for one user row, with public fields read and written directly and a
 * constructor that fills every field in its parameter order.
 */
package app.model;

/**
 * Entity for the USER table, mapped by UserDao. account and personId are NOT NULL columns.
 */
public class UserInfo {
    /**
     * It is a Long rather than a long, so an instance that has not been stored yet can have no
     * key.
     */
    public Long id;
    public String account;
    public String personId;
    public String name;
    public String birthYyymmdd;
    public String eMail;
    public String phone;
    public String permission;
    public String siteId;

    public UserInfo() {
    }

    public UserInfo(Long id, String account, String personId, String name, String birthYyymmdd, String eMail,
            String phone, String permission, String siteId) {
        this.id = id;
        this.account = account;
        this.personId = personId;
        this.name = name;
        this.birthYyymmdd = birthYyymmdd;
        this.eMail = eMail;
        this.phone = phone;
        this.permission = permission;
        this.siteId = siteId;
    }
}
