/*
 * Passes a gateway reply to ApiCallback with index 18: the result to handleResponse, a Throwable
 * to onError; a handling failure is shown through DialogHelper.showError.
 */
package app.callback

import app.account.ApiCallback
import app.network.HttpClient
import app.util.DialogHelper

/**
 * Handles request code 18; if handling the response throws, a "No Data" error is shown instead.
 */
class QueryReservationCallback(val callback: ApiCallback) : HttpClient.ResultListener {

    override fun onSuccess(requestResult: String) {
        try {
            callback.handleResponse(18, requestResult)
        } catch (e: Exception) {
            DialogHelper.showError("No Data", callback, 18)
        }
    }

    override fun onError(message: Throwable) {
        callback.onError(18, message)
    }
}
