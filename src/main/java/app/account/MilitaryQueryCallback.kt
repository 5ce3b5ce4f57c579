/*
 * Sends three identity-based queries over HTTP and routes their JSON responses to one of two views
 * by type number. Each query method reads the stored login token, builds a parameter map from the
 * model's config with personId and uuid, adds the token, and passes a callback wrapping this
 * instance to HttpClient.request. Results return through handleResponse or onError: type 1 goes to
 * mainView, and types 2 and 3 go to exemptView. Each constructor sets only one view, so an
 * instance should only issue queries whose results arrive with a matching type.
 */
package app.account

import app.callback.ResultCallback2A as ExemptionCallback
import app.callback.ResultCallback1 as MilitaryInfoCallback
import app.callback.GatewayClient
import app.callback.ResultCallback3 as ProhibitedCallback
import app.common.SessionPrefs
import app.config.ApiConfig
import app.network.HttpClient
import app.util.DialogHelper
import app.view.MilitaryInfoView
import app.view.ProhibitMilitaryView
import com.google.gson.Gson
import java.net.UnknownHostException
import tw.gov.draronor.mydata.nca.vo.ExemptMilitaryResult
import tw.gov.draronor.mydata.nca.vo.MilitaryInfoResult

class MilitaryQueryCallback : ApiCallback {

    val model: GatewayClient
    var mainView: MilitaryInfoView? = null
    var exemptView: ProhibitMilitaryView? = null

    constructor(view: ProhibitMilitaryView, model: GatewayClient) {
        this.exemptView = view
        this.model = model
    }

    constructor(view: MilitaryInfoView, model: GatewayClient) {
        this.mainView = view
        this.model = model
    }

    fun queryExemption(id: String, uuid: String) {
        // The token is read on every call, so each query uses whatever token is currently stored.
        val loginToken = SessionPrefs.getLoginTokenKey()
        val config: ApiConfig = model.config
        val callback = ExemptionCallback(this)
        val url = "https://www.draronor.gov.tw/mydata-appGateway/app/mcMyData/queryExemption"
        val map = DialogHelper.createParams(config, "personId", id, "uuid", uuid)
        // The token is added to the map after the pairs given to createParams.
        map.put("loginToken", loginToken)
        HttpClient.request(config.context, url, map, callback)
    }

    fun queryMilitaryInfo(id: String, uuid: String) {
        val loginToken = SessionPrefs.getLoginTokenKey()
        val config: ApiConfig = model.config
        val callback = MilitaryInfoCallback(this)
        val url = "https://www.draronor.gov.tw/mydata-appGateway/app/mcMyData/queryMilitaryInfo"
        val map = DialogHelper.createParams(config, "personId", id, "uuid", uuid)
        map.put("loginToken", loginToken)
        HttpClient.request(config.context, url, map, callback)
    }

    fun queryProhibited(id: String, uuid: String) {
        val loginToken = SessionPrefs.getLoginTokenKey()
        val config: ApiConfig = model.config
        val callback = ProhibitedCallback(this)
        val url = "https://www.draronor.gov.tw/mydata-appGateway/app/mcMyData/queryProhibited"
        val map = DialogHelper.createParams(config, "personId", id, "uuid", uuid)
        map.put("loginToken", loginToken)
        HttpClient.request(config.context, url, map, callback)
    }

    override fun onError(type: Int, error: Throwable?) {
        // Same choice as elsewhere: an UnknownHostException selects the first message, and
        // anything else, including null, selects the second.
        val msg = if (error is UnknownHostException) {
            "\u7db2\u8def\u7570\u5e38\uff0c\u8acb\u7a0d\u5f8c\u518d\u8a66"
        } else {
            "\u7cfb\u7d71\u5fd9\u788c\u4e2d\uff0c\u8acb\u7a0d\u5f8c\u518d\u8a66"
        }

        // Needs the MilitaryInfoView constructor. The early return keeps type 1 out of the type
        // 2/3 check, and other type values are ignored.
        if (type == 1) {
            this.mainView!!.showError(msg)
            return
        }
        if ((type == 2) || (type == 3)) {
            this.exemptView!!.showError(msg)
        }
    }

    override fun handleResponse(type: Int, value: Any) {
        val gson = Gson()
        if (type == 1) {
            // Gson can return null here, for example for empty input, so each check below tests
            // obj for null first.
            val obj = gson.fromJson(value as String, MilitaryInfoResult::class.java)
            // Three codes count as success. For example, a response with code "TX-0001-S" is
            // passed whole to showMilitaryInfo.
            if (obj != null && (obj.code == "success" || obj.code == "TX-0001-S" || obj.code == "AW-0600-S")) {
                this.mainView!!.showMilitaryInfo(obj)
                return
            }

            if (obj != null && obj.code == "AW-0699-E") {
                // On this code the server's own message is passed to showLoginExpired.
                this.mainView!!.showLoginExpired(obj.message)
                return
            }
            // A null result or any unlisted code shows the fixed busy text.
            this.mainView!!.showError("\u7cfb\u7d71\u5fd9\u788c\u4e2d\uff0c\u8acb\u7a0d\u5f8c\u518d\u8a66")
            return
        }
        if ((type == 2) || (type == 3)) {
            // Types 2 and 3 share the ExemptMilitaryResult shape, the same code checks and the
            // same view, so both need the ProhibitMilitaryView constructor.
            val obj = gson.fromJson(value as String, ExemptMilitaryResult::class.java)
            if (obj != null && (obj.code == "success" || obj.code == "TX-0001-S" || obj.code == "AW-0600-S")) {
                this.exemptView!!.showProhibitedList(obj)
            } else if (obj != null && obj.code == "AW-0699-E") {
                this.exemptView!!.showLoginExpired(obj.message)
            } else {
                this.exemptView!!.showError("\u7cfb\u7d71\u5fd9\u788c\u4e2d\uff0c\u8acb\u7a0d\u5f8c\u518d\u8a66")
            }
        }
    }
}
