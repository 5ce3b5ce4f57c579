/*
 * Gathers one person's household and register details under an error code and message. It holds an
 * Awdf001mBean with household data, an Awdf004mBean with the person's own fields and the
 * relatives' fields, an image index, and two register lists. Both lists, awdf005ms and awdf002ms,
 * use Awdf005msBean, so each entry in either list holds its own list of RegisterInfoBean records.
 * Every field is private and read only through final getters, so nothing in these classes changes
 * a value once it is set. A record's text takes three steps to reach: list, entry, then
 * getRegisterContent.
 */
package tw.gov.draronor.mydata.domain;

import java.io.Serializable;
import java.util.List;

public class PersonDetail {

    private Awdf001mBean awdf001m;
    private Awdf004mBean awdf004m;
    private String errCode;
    private ImgBean img;
    private String errMsg;
    private List<Awdf005msBean> awdf005ms;
    private List<Awdf005msBean> awdf002ms;

    public final Awdf001mBean getAwdf001m() {
        return awdf001m;
    }

    /**
     * Returns the stored list reference, not a copy; it holds the same entry type as getAwdf005ms.
     */
    public final List<Awdf005msBean> getAwdf002ms() {
        return awdf002ms;
    }

    /**
     * Returns null if the field was never set, so chain calls such as getAwdf004m().getFather()
     * only after a null check.
     */
    public final Awdf004mBean getAwdf004m() {
        return awdf004m;
    }

    public final List<Awdf005msBean> getAwdf005ms() {
        return awdf005ms;
    }

    public final ImgBean getImg() {
        return img;
    }

    /**
     * All five fields can be read, and each getter returns the raw string without parsing it.
     */
    public static class Awdf001mBean {

        private String address;
        private String householdId;
        private String householdHeadId;
        private String householdType;
        private String holderNum;

        public final String getAddress() {
            return address;
        }

        public final String getHouseholdHeadId() {
            return householdHeadId;
        }

        public final String getHouseholdId() {
            return householdId;
        }

        public final String getHouseholdType() {
            return householdType;
        }

        public final String getHolderNum() {
            return holderNum;
        }

    }

    /**
     * Holds the person's own fields (id, birth, birth place, birth order and sex, relationship,
     * living style and race type, military) alongside the parents, foster parents, second foster
     * parents and spouse. Each relative is a pair of strings: one plain field and one ending in
     * Id, such as father and fatherId.
     */
    public static class Awdf004mBean {

        private String spouse;
        private String spouseId;
        private String relationship;
        private String motherId;
        private String mother;
        private String personId;
        private String livingStyle;
        private String livingRaceType;
        private String householdId;
        private String fosterMotherId2;
        private String fosterMotherId;
        private String fosterFatherId2;
        private String fosterFatherId;
        private String birthYyymmdd;
        private String birthPlace;
        private String birthOrderSex;
        private String fosterMother2;
        private String fatherId;
        private String fosterMother;
        private String fosterFather2;
        private String father;
        private String fosterFather;
        private String householdHeadId;
        private String military;
        private String personalMark;

        /**
         * Returned unparsed; nothing here splits the value.
         */
        public final String getBirthOrderSex() {
            return birthOrderSex;
        }

        public final String getBirthPlace() {
            return birthPlace;
        }

        public final String getBirthYyymmdd() {
            return birthYyymmdd;
        }

        public final String getFather() {
            return father;
        }

        public final String getFatherId() {
            return fatherId;
        }

        public final String getFosterFather() {
            return fosterFather;
        }

        /**
         * The getters ending in 2 mirror the first foster getters field for field.
         */
        public final String getFosterFather2() {
            return fosterFather2;
        }

        public final String getFosterFatherId() {
            return fosterFatherId;
        }

        public final String getFosterFatherId2() {
            return fosterFatherId2;
        }

        public final String getFosterMother() {
            return fosterMother;
        }

        public final String getFosterMother2() {
            return fosterMother2;
        }

        public final String getFosterMotherId() {
            return fosterMotherId;
        }

        public final String getFosterMotherId2() {
            return fosterMotherId2;
        }

        public final String getLivingRaceType() {
            return livingRaceType;
        }

        public final String getLivingStyle() {
            return livingStyle;
        }

        public final String getMilitary() {
            return military;
        }

        public final String getMother() {
            return mother;
        }

        public final String getMotherId() {
            return motherId;
        }

        public final String getPersonId() {
            return personId;
        }

        public final String getRelationship() {
            return relationship;
        }

        public final String getSpouse() {
            return spouse;
        }

        public final String getSpouseId() {
            return spouseId;
        }

    }

    /**
     * Carries only an image index string; the image itself is not stored here.
     */
    public static class ImgBean {

        private String imgindex;

        public final String getImgindex() {
            return imgindex;
        }

    }

    /**
     * One entry in awdf005ms or awdf002ms. Its registerInfo list may be null, so check it before
     * iterating.
     */
    public static class Awdf005msBean {
        private List<RegisterInfoBean> registerInfo;

        public final List<RegisterInfoBean> getRegisterInfo() {
            return registerInfo;
        }

    }

    /**
     * Only this innermost record is Serializable, so it can be serialized on its own, while
     * PersonDetail and Awdf005msBean cannot.
     */
    public static class RegisterInfoBean implements Serializable {

        private String registerContent;
        private String registerHhmmss;
        private String registerYyymmdd;

        public final String getRegisterContent() {
            return registerContent;
        }

    }
}
