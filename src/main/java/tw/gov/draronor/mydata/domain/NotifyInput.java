/*
 * Bundles a person id, a uuid and four notify strings into one value; the constructor sets them
 * once and the getters read them back.
 */
package tw.gov.draronor.mydata.domain;

public class NotifyInput {
    private String personId;
    private String uuid;
    private String notify1;
    private String notify2;
    private String notify3;
    private String notify4;

    /**
     * All six parameters are Strings taken by position, so swapping two notify arguments still
     * compiles and silently swaps their values. No argument is checked, so a null passes straight
     * through to its getter.
     */
    public NotifyInput(String personId,
                       String uuid,
                       String notify1,
                       String notify2,
                       String notify3,
                       String notify4) {
        this.personId = personId;
        this.uuid = uuid;
        this.notify1 = notify1;
        this.notify2 = notify2;
        this.notify3 = notify3;
        this.notify4 = notify4;
    }

    public final String getNotify1() {
        return notify1;
    }

    public final String getNotify2() {
        return notify2;
    }

    public final String getNotify3() {
        return notify3;
    }

    public final String getNotify4() {
        return notify4;
    }

    public final String getPersonId() {
        return personId;
    }

    public final String getUuid() {
        return uuid;
    }

}
