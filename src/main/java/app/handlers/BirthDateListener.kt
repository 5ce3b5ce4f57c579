/*
 * Drives a two-step birth-date pick. In mode 0, a tap on the month list sets the month and opens a
 * day list sized to that month. Taps on the day list go to a new instance in mode 1, which stores
 * the day and writes the full ROC-era date into the birth field. The activity's birthYear must
 * already be set, because February's length depends on it.
 */
package app.handlers

import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.EditText
import tw.gov.draronor.mydata.R.id as ViewIds
import tw.gov.draronor.mydata.activity.CreateAccActivity

internal class BirthDateListener(private val activity: CreateAccActivity, private val mode: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (mode) {
            0 -> {
                // The list index starts at zero, so the first item (which = 0) is month 1.
                activity.birthMonth = which + 1
                // For February, the stored year is read as an ROC year: 113 gives 2024, which is a
                // leap year, so the list has 29 days.
                val maxDay: Int = when (activity.birthMonth) {
                    1, 3, 5, 7, 8, 10, 12 -> 31
                    4, 6, 9, 11 -> 30
                    2 -> {
                        // Roc year + 1911, if evenly divisible by 4 and not by 100 or if evenly divisible by 400
                        if ((activity.birthYear + 1911) % 400 == 0 || (activity.birthYear + 1911) % 4 == 0 && (activity.birthYear + 1911) % 100 != 0) {
                            29
                        } else {
                            28
                        }
                    }
                    else -> 30
                }
                val dayList = arrayOfNulls<String>(maxDay)
                for (i in 1..maxDay) {
                    dayList[i - 1] = i.toString() + "日"
                }
                val builder = AlertDialog.Builder(activity)
                builder.setItems(dayList, BirthDateListener(activity, 1))
                builder.create().show()
            }
            else -> {
                activity.birthDay = which + 1
                activity.findViewById<EditText>(ViewIds.birthET).setText("民國" + activity.birthYear + "年" + activity.birthMonth + "月" + activity.birthDay + "日")
            }
        }
    }

}
