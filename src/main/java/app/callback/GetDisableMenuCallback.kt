/*
 * Adapts one gateway reply to ApiCallback under index 20, result text to handleResponse and
 * failure to onError; a handling failure goes to DialogHelper.showError rather than showNoData.
 */
package app.callback

import app.account.ApiCallback
import app.network.HttpClient
import app.util.DialogHelper

/**
 * Handles request code 20; if handling the response throws, a "No Data" error is shown instead.
 */
class GetDisableMenuCallback(val callback: ApiCallback) : HttpClient.ResultListener {

    override fun onSuccess(requestResult: String) {
        try {
            callback.handleResponse(20, requestResult)
        } catch (e: Exception) {
            DialogHelper.showError("No Data", callback, 20)
        }
    }

    override fun onError(message: Throwable) {
        callback.onError(20, message)
    }
}
