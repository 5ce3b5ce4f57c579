/*
 * Passes the account-application reply to an AccountPresenter, held as an ApiCallback, under index
 * 6. If handleResponse throws, a No Data dialog is shown under the same index, and errors go to
 * onError with index 6.
 */
package app.callback

import app.account.AccountPresenter
import app.account.ApiCallback
import app.network.HttpClient
import app.util.DialogHelper

/**
 * Apply For Account
 * To Callback index:6 ，向後端申請帳號
 */
class ApplyAccountCallback(callback: AccountPresenter) : HttpClient.ResultListener {
    private val callback: ApiCallback = callback

    override fun onSuccess(result: String) {
        try {
            this.callback.handleResponse(6, result)
        } catch (e: Exception) {
            DialogHelper.showNoData("No Data", this.callback, 6)
        }
    }

    override fun onError(result: Throwable) {
        this.callback.onError(6, result)
    }
}
