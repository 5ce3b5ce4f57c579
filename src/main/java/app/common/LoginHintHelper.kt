/*
 * Builds the login hint dialog and converts dates between the Gregorian calendar and the ROC
 * (Minguo) calendar used in Taiwan.
 */
package app.common

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.activity.about.FuncTeachingActivity
import java.util.Calendar

object LoginHintHelper {
    var hintStyle = 0

    /**
     * The text from the first 功 up to, but not including, the first 。 gets colour, an underline
     * and a click span that opens FuncTeachingActivity with type 1. The string resource must
     * contain both characters in that order, because an index of -1 or a start index past the end
     * makes setSpan throw.
     */
    fun showLoginHintDialog(activity: FragmentActivity) {
        val str = activity.getString(R.string.login_hint)
        val ss = SpannableString(str)
        ss.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(activity, R.color.pink_2)),
            str.indexOf("功"),
            str.indexOf("。"),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        ss.setSpan(
            UnderlineSpan(),
            str.indexOf("功"),
            str.indexOf("。"),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        ss.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(activity, FuncTeachingActivity::class.java)
                val bl = Bundle()
                bl.putInt("type", 1)
                intent.putExtras(bl)
                activity.startActivity(intent)
            }
        }, str.indexOf("功"), str.indexOf("。"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val dialog = CustomMsgDialog(activity).apply {
            setTitleText(activity.getString(R.string.dialog_title_string))
            contentView.text = ss
            // Without LinkMovementMethod, the TextView would not send taps to the ClickableSpan.
            contentView.movementMethod = LinkMovementMethod.getInstance()
        }
        dialog.show()
    }

    /** Today's date in the ROC calendar as yyyMMdd. */
    fun getRocDate(): String {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = System.currentTimeMillis()

        val month = calendar.get(Calendar.MONTH) + 1
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        // The ROC year is the Gregorian year minus 1911. Month and day are padded to two digits,
        // but the year is not, so it is three digits only for Gregorian years 2011 and later.
        return "" + (calendar[Calendar.YEAR] - 1911).toString() + (if (month < 10) "0$month" else month) + (if (day < 10) "0$day" else day)
    }

    /** Turns a yyyMMdd ROC date into its written form; shorter input is returned as is. */
    fun formatRocDate(time: String?): String {
        if (time == null) return ""
        // Null gives an empty string. Input shorter than 7 characters after trimming is returned
        // unchanged.
        return if (time.trim().length < 7) {
            time
        } else {
            // Characters 0 to 2 are the year, parsed as an Int so "089" becomes 89. Characters 3
            // to 4 are the month and 5 to 6 are the day, both kept as text with any leading zeros.
            val year = Integer.parseInt(time.substring(0, 3))
            val month = time.substring(3, 5)
            val day = time.substring(5, 7)
            "民國$year" + "年" + month + "月" + day + "日"
        }
    }
}
