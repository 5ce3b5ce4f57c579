/*
 * Forwards the change-device login reply under index 1, the same index LoginCallback uses. A throw
 * from handleResponse becomes a No Data dialog under index 1, and errors pass on with index 1.
 */
package app.callback

import app.account.ApiCallback
import app.network.HttpClient
import app.util.DialogHelper

/**
 * Change Device Login，Callback index:1 ，驗證密碼變裝置登入
 */
class ChangeDeviceLoginCallback(private val callback: ApiCallback) : HttpClient.ResultListener {
    override fun onSuccess(result: String) {
        try {
            this.callback.handleResponse(1, result)
        } catch (e: Exception) {
            DialogHelper.showNoData("No Data", this.callback, 1)
        }
    }

    override fun onError(result: Throwable) {
        this.callback.onError(1, result)
    }
}
