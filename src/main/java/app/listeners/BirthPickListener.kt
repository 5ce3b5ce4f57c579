/*
 * Applies a choice from the birth month or birth day list dialog to the fragment's fields and
 * picker buttons; MONTH selects the month branch and any other type selects the day branch.
 */
package app.listeners

import android.content.DialogInterface
import android.widget.TextView
import tw.gov.draronor.mydata.R.id as ViewIds

class BirthPickListener(private val fragment: ReservationInputFragment, private val type: Int) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when(type) {
            ReservationInputFragment.MONTH -> {
                // Dialog items are numbered from 0, so which = 0 stores month 1.
                fragment.birthMonth = which + 1
                (fragment.findViewCache(ViewIds.birthMonthPickerBtn) as TextView).text = fragment.birthMonth.toString()
                // Choosing a month clears the day and resets its button, so the day has to be
                // picked again.
                fragment.birthDay = 0
                (fragment.findViewCache(ViewIds.birthDatePickerBtn) as TextView).text = "請選擇"
            }
            else -> {
                fragment.birthDay = which + 1
                (fragment.findViewCache(ViewIds.birthDatePickerBtn) as TextView).text = fragment.birthDay.toString()
            }
        }
    }
}
