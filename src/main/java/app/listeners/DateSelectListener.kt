/*
 * Writes the birth month or day picked in a dialog onto the fragment, and shows it on the matching
 * picker button's label.
 */
package app.listeners

import android.content.DialogInterface
import android.widget.TextView
import tw.gov.draronor.mydata.R.id as ViewIds

/**
 * Birth month (type 0) and day (any other type) pickers of the holiday form. which is zero-based,
 * so item 0 is month 1 or day 1.
 */
class DateSelectListener(private val fragment: HolidayDataInputFragment, private val type: Int) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (type) {
            0 -> {
                // Month positions 0 to 11 become 1 to 12. The day is cleared to 0, which the
                // submit check in HolidayDataInputClickListener treats as not picked.
                fragment.birthMonth = which + 1
                (fragment.findCachedViewById(ViewIds.birthMonthPickerBtn) as TextView).text = fragment.birthMonth.toString()
                // A new month may have fewer days, so the day must be picked again.
                fragment.birthDay = 0
                (fragment.findCachedViewById(ViewIds.birthDatePickerBtn) as TextView).text = "請選擇"
            }
            else -> {
                // Only the day changes; the month and its label stay as they are.
                fragment.birthDay = which + 1
                (fragment.findCachedViewById(ViewIds.birthDatePickerBtn) as TextView).text = fragment.birthDay.toString()
            }
        }
    }
}
