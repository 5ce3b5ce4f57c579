/*
 * Passes the password-reset reply to an AccountPresenter, held as an ApiCallback, under index 5.
 * If handleResponse throws, a No Data dialog is shown under index 5, and errors go to onError with
 * index 5.
 */
package app.callback

import app.account.AccountPresenter
import app.account.ApiCallback
import app.network.HttpClient
import app.util.DialogHelper

/**
 * Reset Password
 * To Callback index:5
 */
class ResetPwdCallback(callback: AccountPresenter) : HttpClient.ResultListener {
    private val callback: ApiCallback = callback

    override fun onSuccess(result: String) {
        try {
            this.callback.handleResponse(5, result)
        } catch (e: Exception) {
            DialogHelper.showNoData("No Data", this.callback, 5)
        }
    }

    override fun onError(result: Throwable) {
        this.callback.onError(5, result)
    }
}
