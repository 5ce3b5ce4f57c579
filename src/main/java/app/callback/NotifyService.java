package app.callback;

import app.account.ApiCallback;
import tw.gov.draronor.mydata.domain.NotifyInput;

/**
 * Both calls take a token and report only through ApiCallback.
 */
public interface NotifyService {
    void sendNotify(NotifyInput notifyData,String token,ApiCallback callback);
    void queryNotify(String token,ApiCallback callback);
}
