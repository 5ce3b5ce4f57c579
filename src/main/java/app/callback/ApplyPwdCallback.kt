/*
 * Passes the password-application reply to an AccountPresenter, held as an ApiCallback, under
 * index 4. If handleResponse throws, a No Data dialog is shown under index 4, and errors go to
 * onError with index 4.
 */
package app.callback

import app.account.AccountPresenter
import app.account.ApiCallback
import app.network.HttpClient
import app.util.DialogHelper

/**
 * Apply for password
 * To Callback index:4，向後端申請密碼
 */
class ApplyPwdCallback(callback: AccountPresenter) : HttpClient.ResultListener {
    private val callback: ApiCallback = callback

    override fun onSuccess(result: String) {
        try {
            this.callback.handleResponse(4, result)
        } catch (e: Exception) {
            DialogHelper.showNoData("No Data", this.callback, 4)
        }
    }

    override fun onError(result: Throwable) {
        this.callback.onError(4, result)
    }
}
