/*
 * Describes one person by id, name, birth string, code and message, together with a list of
 * related people; each related person carries the same personal fields plus a relation code and an
 * image string. Every field is private and read only through final getters, so nothing in these
 * classes changes a value once it is set.
 */
package tw.gov.draronor.mydata.domain;

import java.util.List;

public class FamilyTree {

    private String code;
    private String message;
    private String uuid;
    private String personId;
    private String personName;
    private String birthYyymmdd;
    private String imageBase64Str;
    private String relationCode;
    private List<MydataFamilyPersonBean> listMydataFamilyPersonDTOs;

    public final String getBirthYyymmdd() {
        return birthYyymmdd;
    }

    public final String getCode() {
        return code;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made by the caller show up in
     * this object; it is null if the list was never set.
     */
    public final List<MydataFamilyPersonBean> getListMydataFamilyPersonDTOs() {
        return listMydataFamilyPersonDTOs;
    }

    public final String getMessage() {
        return message;
    }

    public final String getPersonId() {
        return personId;
    }

    public final String getPersonName() {
        return personName;
    }

    /**
     * Each family member carries the personal fields of the top-level person plus relationCode and
     * imageBase64Str, so the same name and birth getters work at both levels.
     */
    public static class MydataFamilyPersonBean {

        private String relationCode;
        private String personId;
        private String personName;
        private String birthYyymmdd;
        private String imageBase64Str;

        public final String getBirthYyymmdd() {
            return birthYyymmdd;
        }

        /**
         * Returns the raw string; nothing here decodes the image data.
         */
        public final String getImageBase64Str() {
            return imageBase64Str;
        }

        public final String getPersonId() {
            return personId;
        }

        public final String getPersonName() {
            return personName;
        }

        public final String getRelationCode() {
            return relationCode;
        }

    }
}
