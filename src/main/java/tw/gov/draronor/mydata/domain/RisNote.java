/*
 * Groups link entries by category under a response code; each category carries a list of entries,
 * and each entry is a tilte and a url string.
 */
package tw.gov.draronor.mydata.domain;

import java.util.ArrayList;

public class RisNote {
    private String code;
    private String message;
    private ArrayList<RisNodesInfoBean> risNodesInfo;

    public final String getCode() {
        return code;
    }

    /**
     * Returns the stored list, which is null when unset. Both levels need a null check before
     * iterating, since getInfo may also return null.
     */
    public final ArrayList<RisNodesInfoBean> getRisNodesInfo() {
        return risNodesInfo;
    }

    public static class RisNodesInfoBean {

        private String category;
        private ArrayList<InfoBean> info;

        public final String getCategory() {
            return category;
        }

        public final ArrayList<InfoBean> getInfo() {
            return info;
        }

        public static class InfoBean {

            private String tilte;
            private String url;

            public final String getTilte() {
                return tilte;
            }

            public final String getUrl() {
                return url;
            }

        }
    }
}
