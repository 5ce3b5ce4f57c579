package app.callback;

import app.account.ApiCallback;
import tw.gov.draronor.mydata.domain.NotifyInput;

/**
 * Both calls take a token or code and report only through ApiCallback.
 */
public interface NotifyService {
    void sendNotify(NotifyInput notifyData,String loginToken,ApiCallback callback);
    void getPushMessageHistory(String authCode,ApiCallback callback);
}
