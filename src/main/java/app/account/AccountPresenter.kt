/*
 * Sends account requests through accountApi and turns their JSON replies into calls on whichever
 * screen view it was built with. The request methods gather the stored uuid, the saved device
 * token, the device brand and, for QR checks, the current date and time, then pass this presenter
 * as the callback. Replies come back through handleResponse and failures through onError, both
 * keyed by an integer type from 1 to 6, each tied to one view field. A successful type 1 login
 * stores the token through KeyStoreCipher and optional settings in SessionPrefs, and a successful
 * type 2 reply stores the uuid.
 */
package app.account

import app.util.DialogHelper
import android.os.Build
import app.callback.AccountGateway
import app.callback.MyDataService
import app.common.KeyStoreCipher
import app.common.SessionPrefs
import java.net.UnknownHostException
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import org.json.JSONObject
import app.view.CreateAccView
import app.view.ErrorNotifier
import app.view.FirstVeriView
import app.view.ForgetAccView
import app.view.InputErrorDisplay
import app.view.MainLoginView

/**
 * Each constructor fills exactly one view field and leaves the rest null. A callback whose type
 * points to a null view throws at its !!, unless a public view field was assigned afterwards.
 */
class AccountPresenter : LoginService, ApiCallback {

    /**
     * Assigned once by whichever constructor runs. All three request methods send through it.
     */
    val accountApi: MyDataService
    /**
     * Read only when a type 2 reply succeeds, where it is saved under UUID_CODE. Callers must set
     * it before then, or the empty default is written.
     */
    var uuid: String = ""

    private var mainLoginView: MainLoginView? = null
    private var createAccView: CreateAccView? = null
    var forgetPwView: InputErrorDisplay? = null
    private var firstVeriView: FirstVeriView? = null
    var forgetAccView: ForgetAccView? = null
    var resetPwView: ErrorNotifier? = null

    constructor(view: MainLoginView, accountApi: AccountGateway) {
        this.mainLoginView = view
        this.accountApi = accountApi
    }

    constructor(view: CreateAccView, dataApi: AccountGateway) {
        this.createAccView = view
        this.accountApi = dataApi
    }

    constructor(view: FirstVeriView, dataApi: AccountGateway) {
        this.firstVeriView = view
        this.accountApi = dataApi
    }

    constructor(view: InputErrorDisplay, dataApi: AccountGateway) {
        this.forgetPwView = view
        this.accountApi = dataApi
    }

    constructor(view: ForgetAccView, dataApi: AccountGateway) {
        this.forgetAccView = view
        this.accountApi = dataApi
    }

    constructor(view: ErrorNotifier, dataApi: AccountGateway) {
        this.resetPwView = view
        this.accountApi = dataApi
    }

    /**
     * An UnknownHostException gets the network-failure text, and any other error, including null,
     * gets the busy text. Type picks the view with the same numbering as handleResponse, and any
     * other type shows nothing.
     */
    override fun onError(type: Int, error: Throwable?) {
        var errorText: String
        if (error is UnknownHostException) {
            errorText = "網路異常，請稍後再試"
        } else {
            errorText = "系統忙碌中，請稍後再試"
        }

        if (type == 1) {
            mainLoginView!!.showError(errorText)
        } else if (type == 2) {
            createAccView!!.showError(errorText)
        } else if (type == 3) {
            firstVeriView!!.showError(errorText)
        } else if (type == 4) {
            forgetPwView!!.showError(errorText)
        } else if (type == 5) {
            resetPwView!!.showError(errorText)
        } else if (type == 6) {
            forgetAccView!!.showError(errorText)
        }
    }

    override fun handleResponse(type: Int, body: Any) {
        if (type == 1) {
            // The body must be a String or this cast throws. An empty string ends the call early
            // with the generic busy message.
            val responseData = body as String
            val view = mainLoginView!!

            val error = "系統忙碌中，請稍後再試"
            if (responseData.isEmpty()) {
                view.showError(error)
                return
            }

            // Text that is not valid JSON throws here, and nothing in this method catches it.
            // optString gives an empty string for missing keys, which the fallbacks below rely on.
            val jsonObj = JSONObject(responseData)
            val apiCode = jsonObj.optString("code")
            val message = jsonObj.optString("message")

            // Three codes send the screen on with navigate targets 2, 3 or 4 and the server
            // message, one code shows a not-found error, and one handles a successful login. Any
            // other code shows the server message, or the busy text if the message is empty.
            when (apiCode) {
                "TX-D014-S" -> {
                    view.navigate(2, message)
                }
                "TX-D176-E" -> {
                    view.navigate(3, message)
                }
                "TX-D182-E" -> {
                    view.navigate(4, message)
                }
                "TX-D170-E" -> {
                    view.showError(if (message.isEmpty()) "查無此帳號" else message)
                }
                "TX-D004-S" -> {

                    // The success branch only proceeds when a loginToken is present. Without one,
                    // the raw body is shown as an error.
                    val loginToken = jsonObj.optString("loginToken")
                    if (loginToken.isNotEmpty()) {
                        try {
                            // If encryption throws, an empty string is stored under the same key,
                            // so no earlier token value is left in prefs.
                            KeyStoreCipher.encrypt("LOGIN_TOKEN_CODE", loginToken)
                        } catch (e: Exception) {
                            DialogHelper.putString(SessionPrefs.instance.prefs, "LOGIN_TOKEN_CODE", "")
                        }

                        // Each notify value and authCode is written only when non-empty, so a
                        // reply without one keeps whatever value was stored before.
                        if (jsonObj.optString("notify1").isNotEmpty()) {
                            DialogHelper.putString(SessionPrefs.instance.prefs, "SETTING_NOTIFY_1", jsonObj.optString("notify1"))
                        }

                        if (jsonObj.optString("notify2").isNotEmpty()) {
                            DialogHelper.putString(SessionPrefs.instance.prefs, "SETTING_NOTIFY_2", jsonObj.optString("notify2"))
                        }

                        if (jsonObj.optString("notify3").isNotEmpty()) {
                            DialogHelper.putString(SessionPrefs.instance.prefs, "SETTING_NOTIFY_3", jsonObj.optString("notify3"))
                        }

                        if (jsonObj.optString("notify4").isNotEmpty()) {
                            DialogHelper.putString(SessionPrefs.instance.prefs, "SETTING_NOTIFY_4", jsonObj.optString("notify4"))
                        }

                        if (jsonObj.optString("authCode").isNotEmpty()) {
                            DialogHelper.putString(SessionPrefs.instance.prefs, "AUTH_SERVER_CODE", jsonObj.optString("authCode"))
                        }

                        // Keys missing from the reply reach the view as empty strings.
                        view.onLoginSuccess(
                            if (message.isNotEmpty()) message else "登入成功",
                            jsonObj.optString("name"),
                            jsonObj.optString("birthYyymmdd"),
                            jsonObj.optString("eMail"),
                            jsonObj.optString("phone"),
                            jsonObj.optString("permission"),
                            jsonObj.optString("siteId")
                        )
                    } else {
                        view.showError("回傳內容:" + body)
                    }
                }
                else -> {
                    view.showError(if (message.isNotEmpty()) message else error)
                }
            }
        } else if (type == 2) {
            val responseData = body as String
            val view = createAccView!!

            val error = "系統忙碌中，請稍後再試"

            if (responseData.isEmpty()) {
                view.showError(error)
                return
            }

            val jsonObj = JSONObject(responseData)
            val apiCode = jsonObj.optString("code")
            val message = jsonObj.optString("message")

            when (apiCode) {
                "TX-D198-E" -> {
                    // This code shows a fixed text through showError rather than the server
                    // message.
                    view.showError("登入頁面")
                }
                "TX-D005-S", "success" -> {
                    if (jsonObj.optString("authCode").isNotEmpty()) {
                        DialogHelper.putString(SessionPrefs.instance.prefs, "AUTH_SERVER_CODE", jsonObj.optString("authCode"))
                    }
                    // apply saves the edit asynchronously, so the uuid may not be on disk yet when
                    // onCreateSuccess runs.
                    SessionPrefs.instance.prefs.edit().putString("UUID_CODE", uuid).apply()
                    view.onCreateSuccess(if (message.isEmpty()) "建立帳號成功" else message)
                }
                else -> {
                    view.showError(if (message.isNotEmpty()) message else error)
                }
            }
        } else if (type == 3) {
            val responseData = body as String
            val view = firstVeriView!!

            val error = "系統忙碌中，請稍後再試"

            if (responseData.isEmpty()) {
                view.showError(error)
                return
            }

            val jsonObj = JSONObject(responseData)
            val apiCode = jsonObj.optString("code")
            val message = jsonObj.optString("message")

            if ("TX-D006-S" == apiCode || "success" == apiCode) {
                view.onVerifySuccess(if (message.isEmpty()) "裝置驗證執行成功" else message)
            } else {
                view.showError(if (message.isNotEmpty()) message else error)
            }
        } else if (type == 4) {
            val responseData = body as String
            val view = forgetPwView!!

            val error = "系統忙碌中，請稍後再試"
            if (responseData.isEmpty()) {
                view.showError(error)
                return
            }

            val jsonObj = JSONObject(responseData)
            val apiCode = jsonObj.optString("code")
            val message = jsonObj.optString("message")

            if ("TX-D007-S" == apiCode || "success" == apiCode) {
                // Unlike types 2, 3 and 5, there is no default text here, so an empty server
                // message is passed as is.
                view.showSuccess(message)
            } else {
                view.showError(if (message.isNotEmpty()) message else error)
            }

        } else if (type == 5) {
            val responseData = body as String
            val view = resetPwView!!

            val error = "系統忙碌中，請稍後再試"
            if (responseData.isEmpty()) {
                view.showError(error)
                return
            }

            val jsonObj = JSONObject(responseData)
            val apiCode = jsonObj.optString("code")
            val message = jsonObj.optString("message")

            if ("TX-D008-S" == apiCode || "success" == apiCode) {
                view.showSuccess(if (message.isEmpty()) "重設密碼成功" else message)
            } else {
                view.showError(if (message.isNotEmpty()) message else error)
            }
        } else if (type == 6) {
            val responseData = body as String
            val view = forgetAccView!!
            val error = "系統忙碌中，請稍後再試"

            if (responseData.isEmpty()) {
                view.showError(error)
                return
            }

            val jsonObj = JSONObject(responseData)
            val apiCode = jsonObj.optString("code")
            val message = jsonObj.optString("message")

            if ("TX-D015-S" == apiCode || "success" == apiCode) {
                // Success gives no message to the view. Only failures carry text.
                view.onSuccess()
            } else {
                view.showError(if (message.isNotEmpty()) message else error)
            }
        }
    }

    override fun changeDeviceAndLogin(uni: String, acc: String, passwd: String, loc: String) {
        // The device token defaults to empty when none has been saved, and Build.BRAND serves as
        // the device name.
        val uuid = uuidFor(uni)
        val token = SessionPrefs.instance.prefs.getString("DEVICE_TOKEN_CODE", "")
        val deviceName = Build.BRAND

        // Same arguments and order as login, only a different gateway method.
        accountApi.changeDeviceAndLogin(
            uni,
            acc,
            passwd,
            deviceName,
            uuid,
            token,
            loc,
            this
        )
    }

    /**
     * Sends the same fields as changeDeviceAndLogin, through login instead of changeDeviceAndLogin.
     */
    override fun login(uni: String, acc: String, passwd: String, loc: String) {
        val uuid = uuidFor(uni)
        val token = SessionPrefs.instance.prefs.getString("DEVICE_TOKEN_CODE", "")
        val deviceName = Build.BRAND

        accountApi.login(
            uni,
            acc,
            passwd,
            deviceName,
            uuid,
            token,
            loc,
            this
        )
    }

    /**
     * acc may be null and is forwarded unchanged. The gateway also receives the stored uuid and a
     * date and time stamp built from the clock.
     */
    fun verifyQrCode(uni: String, qrCode: String, acc: String?) {
        val uuid = uuidFor(uni)
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = System.currentTimeMillis()
        val timeFormat: DateFormat = SimpleDateFormat("HHmmss")
        // Calendar months start at 0, hence the +1. A month of 7 becomes "07" while 11 stays as
        // is, and days are padded the same way.
        val month = calendar.get(Calendar.MONTH) + 1
        val day = calendar.get(Calendar.DATE)
        // ROC (Minguo) year followed by zero-padded month and day
        val dateNow =
            "${calendar.get(Calendar.YEAR) - 1911}${if (month < 10) DialogHelper.concat("0", month) else month}${if (day < 10) DialogHelper.concat("0", day) else day}"
        // HHmmss uses a 24-hour clock, so 9:05:03 in the evening formats as "210503". The clock is
        // read again here, separately from the calendar above.
        val timeNow = timeFormat.format(Date(System.currentTimeMillis()))

        accountApi.verifyIdentity(
            uni,
            qrCode,
            acc,
            uuid,
            dateNow,
            timeNow,
            this
        )
    }

    companion object {
        /**
         * The result always comes from SessionPrefs.instance.uuid, so every request sends the same
         * stored id whatever uni holds.
         */
        fun uuidFor(uni: String): String {
            return SessionPrefs.instance.uuid
        }
    }

}
