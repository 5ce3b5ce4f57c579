/*
 * Carries a response code and message with a list of message entries, each exposing its subject,
 * detail text and send time as raw strings.
 */
package tw.gov.draronor.mydata.domain;

import java.util.ArrayList;

public class DetailMsg {

    private String code;
    private String message;
    private ArrayList<ResultDataBean> resultData;

    /**
     * Three of its five fields have getters, and each getter returns the stored string unchanged,
     * or null if the field was never set.
     */
    public static class ResultDataBean {

        private String content;
        private String content_detail;
        private String id;
        private String send_time;
        private String subject;

        public final String getContentDetail() {
            return content_detail;
        }

        /**
         * The send time stays a string, so callers parse or format it themselves.
         */
        public final String getSendTime() {
            return send_time;
        }

        public final String getSubject() {
            return subject;
        }

    }
}
