/*
 * Returns a code and message with two lists. The first holds current applications with case
 * number, date, time, status, site and remark. The second holds history records with apply,
 * register, cancel and invalid times plus issue details.
 */
package tw.gov.draronor.mydata.domain;

import java.util.ArrayList;

public class ResidenceApplyResult {


    public String code;
    public String message;

    public ArrayList<ApplyDataBean> applyData;
    public ArrayList<HistoryDataBean> historyData;

    public static class ApplyDataBean {

        public String caseNo;
        public String applyDate;
        public String applyTime;
        public String displayStatus;
        public String assignSiteId;
        public String remark;
    }

    public static class HistoryDataBean {

        /**
         * Each event keeps its date and time as separate strings, such as applyYyymmdd with
         * applyHhmmss, so sorting or comparing events needs both parts together.
         */
        public String applyHhmmss;
        public String applyYyymmdd;
        public String cancelHhmmss;
        public String cancelYyymmdd;
        public String issuedBy;
        public String registerHhmmss;
        public String registerYyymmdd;
        public String issuedTimes;
        public String invalidHhmmss;
        public String invalidYyymmdd;
        public String issuedValidFrom;
        public String issuedValidTo;
    }
}
