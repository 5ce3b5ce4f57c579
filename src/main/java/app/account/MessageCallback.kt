/*
 * Routes the results of notification requests to one of two views, chosen by the request type
 * number. Type 1 results come from sendNotify and go to the switch listener; type 2 results come
 * from fetchMessageHistory and go to the message view. Each constructor sets only one view, so an
 * instance should only start requests whose type matches that view. sendNotify stores its code in
 * pendingCode before sending, and every type 1 result or error reports against that code and then
 * clears it.
 */
package app.account

import app.callback.NotifyGateway
import app.callback.NotifyService
import text.StringUtils
import app.view.MessageView
import app.view.SwitchListener
import com.google.gson.Gson
import java.net.UnknownHostException
import org.json.JSONException
import org.json.JSONObject
import tw.gov.draronor.mydata.domain.DetailMsg
import tw.gov.draronor.mydata.domain.NotifyInput

class MessageCallback : ApiCallback {

    val api: NotifyService
    var myMessageView: MessageView? = null
    var settingView: SwitchListener? = null
    /**
     * Holds the code from the latest sendNotify until its type 1 response or error uses it; empty
     * when nothing is pending.
     */
    var pendingCode: String = ""

    constructor(iSettingView: SwitchListener, api: NotifyGateway) {
        this.settingView = iSettingView
        this.api = api
        pendingCode = ""
    }

    constructor(iMyMessageView: MessageView, api: NotifyGateway) {
        this.myMessageView = iMyMessageView
        this.api = api
    }

    override fun onError(type: Int, error: Throwable?) {
        // An UnknownHostException selects the first message; any other error, including null,
        // selects the second.
        val msg = if (error is UnknownHostException) {
            "\u7db2\u8def\u7570\u5e38\uff0c\u8acb\u7a0d\u5f8c\u518d\u8a66"
        } else {
            "\u7cfb\u7d71\u5fd9\u788c\u4e2d\uff0c\u8acb\u7a0d\u5f8c\u518d\u8a66"
        }
        if (type == 1) {
            // Type 1 needs the SwitchListener constructor. Clearing pendingCode stops a later
            // result from reporting this code again.
            this.settingView!!.showSwitchError(this.pendingCode, msg)
            this.pendingCode = ""
        } else if (type == 2) {
            this.myMessageView!!.showError(msg)
        }
    }

    @Throws(JSONException::class)
    override fun handleResponse(type: Int, value: Any) {
        if (type == 1) {
            // Any exception in this block is caught, including a failed cast, a JSON parse failure
            // or an exception from a view call. It is reported as a switch error with a fixed
            // message.
            try {
                val body = value as String
                val resp = JSONObject(body)
                // optString gives an empty string when "code" is absent, and that falls through to
                // the else branch.
                val code = resp.optString("code")
                when (code) {
                    "TX-D013-S" -> {
                        this.settingView!!.showSwitchSuccess(this.pendingCode)
                    }
                    "TX-D192-E", "TX-D193-E", "TX-D194-E" -> {
                        this.settingView!!.showSwitchError(this.pendingCode, resp.optString("errMsg"))
                    }
                    "AW-0699-E" -> {
                        this.settingView!!.showSwitchError(this.pendingCode, "\u767b\u5165\u903e\u6642\uff0c\u8acb\u91cd\u65b0\u767b\u5165")
                    }
                    else -> {
                        this.settingView!!.showSwitchError(this.pendingCode, "code\u932f\u8aa4:$value")
                    }
                }
            } catch (e: Exception) {
                this.settingView!!.showSwitchError(this.pendingCode, "\u7db2\u8def\u7570\u5e38\uff0c\u8acb\u7a0d\u5f8c\u518d\u8a66")
            }
            // Cleared on every type 1 path, whether the response succeeded or failed.
            this.pendingCode = ""
        } else if (type == 2) {
            // Unlike type 1, this branch has no catch. A JSONException from parsing, or a missing
            // "resultData", propagates to the caller as @Throws declares.
            val body = value as String

            val resp = JSONObject(body)
            val code = resp.optString("code")

            val gson = Gson()

            if (code == "AW-0600-S" || code == "AW-0613-S") {
                val dataArray = resp.getJSONArray("resultData")
                val list = ArrayList<DetailMsg.ResultDataBean>()

                for (i in 0 until dataArray.length()) {
                    // Each array element is read as a string, and Gson parses it into one
                    // ResultDataBean.
                    val str = dataArray.getString(i)
                    // the results of these calls are not used; the unmodified string is parsed
                    StringUtils.replace(str, "\\\\", "\\")
                    StringUtils.replace(str, "\\\"", "\"")
                    StringUtils.replace(str, "\\", "")
                    list.add(gson.fromJson(str, DetailMsg.ResultDataBean::class.java))
                }
                this.myMessageView!!.showMessages(list, 0)
                return
            } else if (code == "AW-0612-I") {
                // The list is empty and the flag is 1 here, while the success path above passes
                // the parsed list with 0.
                this.myMessageView!!.showMessages(ArrayList<DetailMsg.ResultDataBean>(), 1)
            } else {
                var errMsg = resp.optString("message")
                // A missing or empty "message" falls back to the fixed text.
                if (errMsg.isEmpty()) {
                    errMsg = "\u7cfb\u7d71\u5fd9\u788c\u4e2d\uff0c\u8acb\u7a0d\u5f8c\u518d\u8a66"
                } else {
                    errMsg = resp.optString("message")
                }
                this.myMessageView!!.showError(errMsg)
            }
        }
    }

    fun sendNotify(code: String, input: NotifyInput, token: String) {
        // Set before the request goes out so the callback can report against it. A second call
        // before the response arrives overwrites it.
        this.pendingCode = code
        this.api.sendNotify(input, token, this)
    }

    fun fetchMessageHistory(authCode: String) {
        this.api.getPushMessageHistory(authCode, this)
    }
}
