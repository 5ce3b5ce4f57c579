/*
 * Groups contact records (address, phone, fax, email, website, note, unit code) into a main list
 * and a sub list that share the RisInfoBean type.
 */
package tw.gov.draronor.mydata.domain;

import java.io.Serializable;
import java.util.List;

public class NearRis {

    private String code;
    private String message;
    private List<RisInfoBean> mainRisInfo;
    private List<RisInfoBean> subRisInfo;

    /**
     * Both list getters return the stored list reference, not a copy, and return null when the
     * list is absent.
     */
    public final List<RisInfoBean> getMainRisInfo() {
        return mainRisInfo;
    }

    public final List<RisInfoBean> getSubRisInfo() {
        return subRisInfo;
    }

    /**
     * Only this record type is Serializable, so a single record can be serialized on its own while
     * NearRis itself cannot.
     */
    public static class RisInfoBean implements Serializable {

        private String address;
        private String email;
        private String note;
        private String telephone;
        private String unitcode;
        private String fax;
        private String siteno;
        private String website;
        /**
         * Fixes the stream version of the record, so serialized records stay loadable while this
         * value is unchanged; changing it makes older serialized forms fail with
         * InvalidClassException.
         */
        static final long serialVersionUID = 1342L;

        public final String getAddress() {
            return address;
        }

        public final String getEmail() {
            return email;
        }

        public final String getFax() {
            return fax;
        }

        public final String getNote() {
            return note;
        }

        public final String getTelephone() {
            return telephone;
        }

        public final String getUnitcode() {
            return unitcode;
        }

        public final String getWebsite() {
            return website;
        }

    }
}
