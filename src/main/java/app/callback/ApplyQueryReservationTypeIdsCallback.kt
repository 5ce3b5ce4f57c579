/*
 * Adapts a gateway reply to ApiCallback with request index 15: the result string goes to
 * handleResponse, a failure to onError as is. handleResponse failures outside Exception are not
 * caught.
 */
package app.callback

import app.account.ApiCallback
import app.network.HttpClient
import app.util.DialogHelper

/**
 * Callback index=15.
 */
class ApplyQueryReservationTypeIdsCallback(private val callback: ApiCallback) : HttpClient.ResultListener {
    override fun onSuccess(result: String) {
        try {
            this.callback.handleResponse(15, result)
        } catch (e: Exception) {
            // A response that handleResponse cannot process is shown as a No Data dialog under
            // index 15.
            DialogHelper.showNoData("No Data", this.callback, 15)
        }
    }

    override fun onError(result: Throwable) {
        this.callback.onError(15, result)
    }
}
