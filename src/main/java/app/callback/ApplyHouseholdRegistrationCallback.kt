/*
 * Forwards a gateway reply to ApiCallback with request index 6: success text to handleResponse,
 * failure to onError unchanged. The catch only covers Exception, so other Throwables from
 * handleResponse propagate.
 */
package app.callback

import app.account.ApiCallback
import app.network.HttpClient
import app.util.DialogHelper

/**
 * To Callback Index 6
 * */
class ApplyHouseholdRegistrationCallback(private val callback: ApiCallback) : HttpClient.ResultListener {
    override fun onSuccess(result: String) {
        try {
            this.callback.handleResponse(6, result)
        } catch (e: Exception) {
            // A response that handleResponse cannot process is shown as a No Data dialog under
            // index 6.
            DialogHelper.showNoData("No Data", this.callback, 6)
        }
    }

    override fun onError(result: Throwable) {
        this.callback.onError(6, result)
    }
}
