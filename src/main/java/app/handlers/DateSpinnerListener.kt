/*
 * Handles a tap in a year-list dialog for four screens, with mode choosing the type that owner is
 * cast to. In every mode, the tapped index becomes a year as base - which. For account creation, a
 * month list handled by BirthDateListener opens next. The three other screens show the year on
 * their year button, reset month and day to 0 and put the placeholder label on both buttons, so
 * both must be picked again. owner must match the mode, or the cast throws ClassCastException.
 */
package app.handlers

import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.TextView
import app.listeners.HolidayDataInputFragment
import app.listeners.ReservationInputFragment
import tw.gov.draronor.mydata.R.id as ViewIds
import tw.gov.draronor.mydata.activity.CreateAccActivity
import tw.gov.draronor.mydata.activity.MyBid.OnlineReservation.ORResultActivity

/**
 * base is the year shown at index 0, so larger indexes give earlier years; with base 113, tapping
 * index 28 stores 85.
 */
class DateSpinnerListener(
    val base: Int,
    val mode: Int,
    val owner: Any
) : DialogInterface.OnClickListener {

    /**
     * Mode codes; any other value is handled as HolidayDataInputFragment in the else branch.
     */
    companion object {
        private const val CREATE_ACCOUNT = 0
        private const val RESERVATION_RESULT = 1
        private const val RESERVATION_INPUT = 2
    }

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (mode) {
            CREATE_ACCOUNT -> {
                val activity = owner as CreateAccActivity
                activity.birthYear = base - which
                var i: Int
                // Index 0 to 11 hold 1月 to 12月, so the month is which + 1 when BirthDateListener
                // continues in mode 0.
                val monthStr: Array<CharSequence?> = arrayOfNulls(12)
                i = 1
                while (i <= 12) {
                    monthStr[i - 1] = i.toString() + "月"
                    i++
                }
                val builder = AlertDialog.Builder(activity)
                // The year is already stored before this dialog opens, so dismissing it leaves
                // birthMonth at the 0 set by the CLICK_BIRTH reset, and the form stays incomplete.
                builder.setItems(monthStr, BirthDateListener(activity, 0))
                builder.create().show()
            }

            RESERVATION_RESULT -> {
                val activity = owner as ORResultActivity
                activity.birthYear = base - which
                val year = activity.birthYear
                (activity.findCachedViewById(ViewIds.birthYearPickerBtn) as TextView).text = "" + year
                // Clearing month and date after each new year ensures that a month or date chosen
                // for an earlier year is not kept with the new one.
                activity.birthMonth = 0
                (activity.findCachedViewById(ViewIds.birthMonthPickerBtn) as TextView).text = "請選擇"
                activity.birthDate = 0
                (activity.findCachedViewById(ViewIds.birthDatePickerBtn) as TextView).text = "請選擇"
            }

            RESERVATION_INPUT -> {
                val fragment = owner as ReservationInputFragment
                fragment.birthYear = base - which
                val year = fragment.birthYear
                (fragment.findCachedViewById(ViewIds.birthYearPickerBtn) as TextView).text = "" + year
                fragment.birthMonth = 0
                (fragment.findCachedViewById(ViewIds.birthMonthPickerBtn) as TextView).text = "請選擇"
                fragment.birthDay = 0
                (fragment.findCachedViewById(ViewIds.birthDatePickerBtn) as TextView).text = "請選擇"
            }

            else -> {
                val holidayFragment = owner as HolidayDataInputFragment
                holidayFragment.birthYear = base - which
                val year = holidayFragment.birthYear
                (holidayFragment.findCachedViewById(ViewIds.birthYearPickerBtn) as TextView).text = "" + year
                holidayFragment.birthMonth = 0
                (holidayFragment.findCachedViewById(ViewIds.birthMonthPickerBtn) as TextView).text = "請選擇"
                holidayFragment.birthDay = 0
                (holidayFragment.findCachedViewById(ViewIds.birthDatePickerBtn) as TextView).text = "請選擇"
            }
        }
    }
}
