/*
 * Adapts one gateway reply to ApiCallback under request index 4: the result string goes to
 * handleResponse and a Throwable goes to onError unchanged, so the implementer recognises this
 * request by 4.
 */
package app.callback

import app.account.ApiCallback
import app.network.HttpClient
import app.util.DialogHelper

class GetPersonDetailCallback(private val callback: ApiCallback) : HttpClient.ResultListener {
    override fun onSuccess(result: String) {
        try {
            this.callback.handleResponse(4, result)
        } catch (e: Exception) {
            // If handleResponse throws, the No Data dialog is shown instead, still under index 4.
            DialogHelper.showNoData("No Data", this.callback, 4)
        }
    }

    override fun onError(result: Throwable) {
        this.callback.onError(4, result)
    }
}
