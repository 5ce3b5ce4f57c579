/*
 * Stateless helpers called from Java as static methods. They write preferences, build request
 * parameter maps, read EditText contents, match regexes, and fill and show CustomMsgDialog
 * instances. Many methods are aliases that forward to one implementation, so changing a base
 * method changes every alias that calls it.
 */
package app.util

import android.app.Activity
import android.content.SharedPreferences
import android.widget.EditText
import app.account.ApiCallback
import app.common.CustomMsgDialog
import java.util.regex.Pattern

/**
 * Shared helpers for preferences, request parameters, input fields and message dialogs.
 */
object DialogHelper {
    @JvmStatic
    fun putString(prefs: SharedPreferences, key: String, value: String?) {
        // apply updates memory at once and writes to disk in the background, so no failed write is
        // reported. A null value removes the key.
        prefs.edit().putString(key, value).apply()
    }

    /**
     * This is an alias of putString, with the same asynchronous write.
     */
    @JvmStatic
    fun saveString(prefs: SharedPreferences, key: String, value: String?) = putString(prefs, key, value)

    /**
     * A new request parameter map holding the first two fields; callers put the rest into it.
     * client is the gateway client the request goes through and is not read.
     */
    @JvmStatic
    fun buildParams(client: Any?, key1: String, value1: String?, key2: String, value2: String?): HashMap<String, String?> {
        // Values may be null, and HttpClient.post leaves null values out of the form body. If key1
        // equals key2, value2 replaces value1, leaving a single entry.
        val params = HashMap<String, String?>()
        params[key1] = value1
        params[key2] = value2
        return params
    }

    /**
     * This is an alias of buildParams; every call returns a new map, so callers never share one.
     */
    @JvmStatic
    fun createParams(client: Any?, key1: String, value1: String?, key2: String, value2: String?) =
        buildParams(client, key1, value1, key2, value2)

    /**
     * Reports msg to the callback as the failure of request type.
     */
    @JvmStatic
    fun showNoData(msg: String, callback: ApiCallback, type: Int) {
        // Nothing is shown here: the callback's onError receives type and a Throwable whose
        // message is msg.
        callback.onError(type, Throwable(msg))
    }

    @JvmStatic
    fun showError(msg: String, callback: ApiCallback, type: Int) = showNoData(msg, callback, type)

    /**
     * Plain concatenation; for example, prefix "step" and value 3 give "step3".
     */
    @JvmStatic
    fun concat(prefix: String, value: Int): String = prefix + value

    /** The number of characters in the field. */
    @JvmStatic
    fun textLength(editText: EditText): Int = editText.text.length

    /** The number of characters in the field; 0 when it is empty. */
    @JvmStatic
    fun checkEmpty(editText: EditText): Int = textLength(editText)

    /** The field's text; name says which field it is and is not read. */
    @JvmStatic
    fun textOf(editText: EditText, name: String): String = editText.text.toString()

    /**
     * getInputText, getTextValue and readText all forward to textOf and return the text as typed,
     * without trimming.
     */
    @JvmStatic
    fun getInputText(editText: EditText, name: String): String = textOf(editText, name)

    @JvmStatic
    fun getTextValue(editText: EditText, name: String): String = textOf(editText, name)

    @JvmStatic
    fun readText(editText: EditText, name: String): String = textOf(editText, name)

    /** Whether the whole of input matches regex. */
    @JvmStatic
    fun matches(regex: String, input: CharSequence): Boolean = Pattern.matches(regex, input)

    /**
     * This is the same as matches. The regex is compiled on every call, and a partial match gives
     * false: regex b against input abc is false.
     */
    @JvmStatic
    fun matchesPattern(regex: String, input: CharSequence): Boolean = matches(regex, input)

    /**
     * A new message dialog on activity. expression names the message and value is the message;
     * the caller sets the dialog's texts.
     */
    @JvmStatic
    fun createDialog(expression: String, value: String?, activity: Activity): CustomMsgDialog =
        CustomMsgDialog(activity)

    /**
     * Shows dialog with the title string titleId and message.
     */
    @JvmStatic
    fun showDialog(activity: Activity, titleId: Int, dialog: CustomMsgDialog, message: String?) {
        // getString throws Resources.NotFoundException when titleId is not a string resource, and
        // then the dialog is not shown.
        dialog.setTitleText(activity.getString(titleId))
        dialog.setContentText(message)
        // The texts are set before show, so the dialog opens already holding them.
        dialog.show()
    }

    /**
     * This and the three aliases after it all forward to showDialog unchanged.
     */
    @JvmStatic
    fun showAlert(activity: Activity, titleId: Int, dialog: CustomMsgDialog, message: String?) =
        showDialog(activity, titleId, dialog, message)

    @JvmStatic
    fun showMessage(activity: Activity, titleId: Int, dialog: CustomMsgDialog, message: String?) =
        showDialog(activity, titleId, dialog, message)

    @JvmStatic
    fun showMessageDialog(activity: Activity, titleId: Int, dialog: CustomMsgDialog, message: String?) =
        showDialog(activity, titleId, dialog, message)

    @JvmStatic
    fun showMsgDialog(activity: Activity, titleId: Int, dialog: CustomMsgDialog, message: String?) =
        showDialog(activity, titleId, dialog, message)
}
