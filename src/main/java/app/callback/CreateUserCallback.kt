/*
 * Forwards the create-user reply to the callback under index 2. A throw from handleResponse is
 * caught and shown as a No Data dialog under that index.
 */
package app.callback

import android.util.Log
import app.account.AccountPresenter
import app.account.ApiCallback
import app.network.HttpClient
import app.util.DialogHelper

/**
 * Create User。
 * Call Callback index 2.
 * */
class CreateUserCallback(callback: AccountPresenter) : HttpClient.ResultListener {
    private val callback: ApiCallback = callback

    override fun onSuccess(result: String) {
        try {
            // The raw reply is written at error log level with the tag result before it is
            // handled.
            Log.e("result", result)
            this.callback.handleResponse(2, result)
        } catch (e: Exception) {
            DialogHelper.showNoData("No Data", this.callback, 2)
        }
    }

    override fun onError(result: Throwable) {
        // The error is logged before it is passed on.
        Log.e("errorResult", result.toString())
        this.callback.onError(2, result)
    }
}
