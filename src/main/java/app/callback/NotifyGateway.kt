/*
 * Sends notification settings and fetches push-message history through the app gateway, each as
 * one HttpClient.post. Each request body is a plain HashMap rather than going through
 * DialogHelper.buildParams as AccountGateway does. Replies return through the two private
 * listeners, which tag them with index 1 for sendNotify and 2 for the history. A throw from
 * handleResponse becomes a No Data dialog under that index, and errors are forwarded with the same
 * index.
 */
package app.callback

import android.content.Context
import app.account.ApiCallback
import app.config.ApiConfig
import app.network.HttpClient
import app.util.DialogHelper
import tw.gov.draronor.mydata.domain.NotifyInput

class NotifyGateway(context: Context) : NotifyService {

    private val client = ApiConfig(context, 1)

    /**
     * personId, uuid and the four notify fields all come from input, while loginToken is passed
     * separately rather than read from input.
     */
    override fun sendNotify(input: NotifyInput, loginToken: String, callback: ApiCallback) {
        HttpClient.post(
            client.context,
            "https://gateway.example/mydata-appGateway/app/notify/doNotify", HashMap<String, String>().apply {
                put("personId", input.personId)
                put("uuid", input.uuid)
                put("notify1", input.notify1)
                put("notify2", input.notify2)
                put("notify3", input.notify3)
                put("notify4", input.notify4)
                put("loginToken", loginToken)
            },
            NotifyCallback(callback)
        )
    }

    /**
     * Only authCode is sent; the reply reaches the callback under index 2.
     */
    override fun getPushMessageHistory(authCode: String, callback: ApiCallback) {
        HttpClient.post(
            client.context,
            "https://gateway.example/mydata-appGateway/app/pushMessage/getPushMessageHis", HashMap<String, String>().apply {
                put("authCode", authCode)
            },
            PushHistoryCallback(callback)
        )
    }

    /**
     * Tags the sendNotify reply with index 1; it shares that index with the account listeners, so
     * a callback used for both cannot tell them apart by index.
     */
    private class NotifyCallback(private val callback: ApiCallback) : HttpClient.ResultListener {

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

    private class PushHistoryCallback(private val callback: ApiCallback) : HttpClient.ResultListener {

        override fun onSuccess(result: String) {
            try {
                this.callback.handleResponse(2, result)
            } catch (e: Exception) {
                DialogHelper.showNoData("No Data", this.callback, 2)
            }
        }

        override fun onError(result: Throwable) {
            this.callback.onError(2, result)
        }
    }

}
