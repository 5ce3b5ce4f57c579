/*
 * A plain holder of one user row: public fields, a no-argument constructor, and a constructor that
 * sets all five fields in declaration order.
 */
package model;

/**
 * Entity for the NCA_USER table, mapped by NcaUserDao. account and personId are NOT NULL columns.
 */
public class NcaUser {
    public Long id;
    public String account;
    public String personId;
    public String name;
    public String birthYyymmdd;

    public NcaUser() {
    }

    public NcaUser(Long id, String account, String personId, String name, String birthYyymmdd) {
        this.id = id;
        this.account = account;
        this.personId = personId;
        this.name = name;
        this.birthYyymmdd = birthYyymmdd;
    }
}
