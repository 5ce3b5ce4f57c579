/*
 * Lists update notices under a code and a message; each notice carries an apply date, updated
 * data, a note, a status and an org name as raw strings.
 */
package tw.gov.draronor.mydata.domain;

import java.util.ArrayList;

public class UpdateInfoNotify {

    private String code;
    private String message;
    private String category;
    private ArrayList<UpdateInfoNotifyDetailBean> updateInfoNotifyDetail;

    public final String getCode() {
        return code;
    }

    public final String getMessage() {
        return message;
    }

    /**
     * Returns the stored list itself. Check it for null before iterating, since nothing here
     * creates an empty list.
     */
    public final ArrayList<UpdateInfoNotifyDetailBean> getUpdateInfoNotifyDetail() {
        return updateInfoNotifyDetail;
    }

    /**
     * All six fields are private with no setters, so values stay as first set. The status is a
     * plain string rather than a fixed set of values.
     */
    public static class UpdateInfoNotifyDetailBean {

        private String applyDate;
        private String updateData;
        private String caseId;
        private String note;
        private String updateInfoNotifyStatus;
        private String orgName;

        public final String getApplyDate() {
            return applyDate;
        }

        public final String getNote() {
            return note;
        }

        public final String getOrgName() {
            return orgName;
        }

        public final String getUpdateData() {
            return updateData;
        }

        public final String getUpdateInfoNotifyStatus() {
            return updateInfoNotifyStatus;
        }

    }
}
