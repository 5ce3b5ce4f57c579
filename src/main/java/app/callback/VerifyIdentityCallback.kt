/*
 * Forwards the identity-verification reply under index 3. A throw from handleResponse becomes a No
 * Data dialog under index 3, and errors pass on with index 3.
 */
package app.callback

import app.account.ApiCallback
import app.network.HttpClient
import app.util.DialogHelper

/**
 * 驗證身分，Callbackindex:3
 */
class VerifyIdentityCallback(private val callback: ApiCallback) : HttpClient.ResultListener {
    override fun onSuccess(result: String) {
        try {
            this.callback.handleResponse(3, result)
        } catch (e: Exception) {
            DialogHelper.showNoData("No Data", this.callback, 3)
        }
    }

    override fun onError(result: Throwable) {
        this.callback.onError(3, result)
    }
}
