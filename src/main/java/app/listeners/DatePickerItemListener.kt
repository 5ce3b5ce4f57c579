/*
 * Handles a tap in the month or day list dialog by storing the chosen value on the activity and
 * echoing it on the matching picker button, with the action code choosing which one.
 */
package app.listeners

import android.content.DialogInterface
import android.widget.TextView
import tw.gov.draronor.mydata.R.id as ViewIds
import tw.gov.draronor.mydata.activity.MyBid.OnlineReservation.ORResultActivity

class DatePickerItemListener(val activity: ORResultActivity, action: Int) :
    DialogInterface.OnClickListener {
    val action: Int

    init {
        this.action = action
    }

    /**
     * Choosing a month also resets the day to 0 and its button back to the prompt, since a day
     * list built for the old month may not fit the new one.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (action) {
            MONTH_ACTION -> {
                // which is the zero-based row index, so row 0 becomes month 1 and row 11 becomes
                // month 12.
                activity.birthMonth = which + 1
                (activity.findCachedViewById(ViewIds.birthMonthPickerBtn) as TextView)
                    .setText("" + activity.birthMonth)
                //清除目前選擇的日
                activity.birthDate = 0
                (activity.findCachedViewById(ViewIds.birthDatePickerBtn) as TextView)
                    .setText("請選擇")
            }

            DATE_ACTION -> {
                activity.birthDate = which + 1
                (activity.findCachedViewById(ViewIds.birthDatePickerBtn) as TextView)
                    .setText(activity.birthDate.toString())
            }
        }
    }

    /**
     * ORResultClickListener passes the literals 1 and 0, which match these values; any other code
     * makes onClick do nothing.
     */
    companion object {
        private const val MONTH_ACTION = 1
        private const val DATE_ACTION = 0
    }
}
