/*
 * Routes clicks on the reservation-result screen by an action code fixed at construction. The four
 * constants select going back or opening the year, month or day picker, and any other code
 * validates input and starts a reservation query. DatePickerItemListener stores month and day on
 * the activity. The day picker and the query path read birthYear, birthMonth and birthDate back
 * and refuse to proceed while a needed one is 0. The query creates a new RisApiPresenter on the
 * activity and shows a non-cancelable loading dialog before calling it.
 */
package app.listeners

import android.app.AlertDialog
import android.app.ProgressDialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.account.RisApiPresenter
import app.callback.GatewayClient
import app.common.CustomMsgDialog
import app.common.TaiwanIdValidator
import app.handlers.DateSpinnerListener
import tw.gov.draronor.mydata.R.id as ViewIds
import text.StringUtils
import java.util.Calendar
import java.util.Locale
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.StartApplication
import tw.gov.draronor.mydata.activity.MyBid.OnlineReservation.ORResultActivity

class ORResultClickListener(activity: ORResultActivity, action: Int) :
    View.OnClickListener {
    val activity: ORResultActivity
    val action: Int

    init {
        this.activity = activity
        this.action = action
    }

    override fun onClick(v: View) {
        when (action) {
            BUTTON_BACK ->                 //回上一頁
                activity.finish()

            YEAR_PICKER -> {
                val cal = Calendar.getInstance()
                cal.setTimeInMillis(System.currentTimeMillis())
                val currentYear = cal[Calendar.YEAR]
                // Years are counted in the ROC (Minguo) calendar, which is the Gregorian year
                // minus 1911; in 2024 this gives 113.
                val years = currentYear - 1911

                val yearArray = arrayOfNulls<CharSequence>(years)

                // 生成自1911-->當年年份選單
                for (i in 0..<years) {
                    // Entries run newest first: index 0 is the current ROC year and the last index
                    // is year 1 (1912), e.g. 113 entries in 2024.
                    val y = years - i

                    yearArray[i] = "民國" + y + "年(西元" + (y + 1911) + "年)"
                }

                val yearDialog = AlertDialog.Builder(activity)
                // The entry count is passed along with the list, since with the descending order a
                // row index alone does not name a year.
                yearDialog.setItems(yearArray, DateSpinnerListener(years, 1, activity))
                val yearAlert = yearDialog.create()
                yearAlert.show()
            }

            MONTH_PICKER -> {
                val monthArray = arrayOfNulls<CharSequence>(12)

                for (i in 1..12) {
                    monthArray[i - 1] = i.toString() + "月"
                }

                val monthDialog = AlertDialog.Builder(activity)
                // Code 1 puts DatePickerItemListener in month mode.
                monthDialog.setItems(monthArray, DatePickerItemListener(activity, 1))
                val monthAlert = monthDialog.create()
                monthAlert.show()
            }

            DATE_PICKER -> {
                // Applies the Gregorian leap-year rule to ROC year + 1911. ROC 89 gives 2000,
                // which divides by 400, so it is a leap year. ROC 189 gives 2100, which divides by
                // 100 but not 400, so it is not.
                var isLeapYear = false
                // The day list depends on both year and month, so until both are non-zero it shows
                // a prompt and returns.
                if ((activity.birthYear != 0) && (activity.birthMonth != 0)) {
                    //計算西元
                    isLeapYear = ((activity.birthYear + 1911) % 400 == 0) ||
                            (((activity.birthYear + 1911) % 4 == 0) && ((activity.birthYear + 1911) % 100 != 0))
                } else {
                    val dialogMsg = CustomMsgDialog(activity)
                    dialogMsg.setTitleText(activity.getString(R.string.dialog_title_string))
                    dialogMsg.setContentText("請選擇年月")
                    dialogMsg.show()
                    return
                }

                var lastdate = 30

                // Day count per month is 31 for the long months, 29 or 28 for February and 30
                // otherwise; e.g. month 2 of ROC 113 (2024) gives 29 entries.
                when (activity.birthMonth) {
                    1, 3, 5, 7, 8, 10, 12 -> lastdate = 31
                    2 -> if (isLeapYear) {
                        lastdate = 29
                    } else {
                        lastdate = 28
                    }

                    else -> lastdate = 30
                }

                val dateArray = arrayOfNulls<CharSequence>(lastdate)

                for (i in 1..lastdate) {
                    dateArray[i - 1] = i.toString() + "日"
                }

                val dateDialog = AlertDialog.Builder(activity)
                // Code 0 puts DatePickerItemListener in day mode, where row i maps to day i + 1.
                dateDialog.setItems(dateArray, DatePickerItemListener(activity, 0))
                val dateAlert = dateDialog.create()
                dateAlert.show()
            }

            else -> {
                // The ID is uppercased with the default locale and written back to the field, so
                // the later query that rereads the field sends the uppercased text.
                val personId = (activity.findCachedViewById(ViewIds.uniET) as EditText)
                    .text.toString().uppercase(Locale.getDefault())
                (activity.findCachedViewById(ViewIds.uniET) as EditText).setText(personId)
                val personIdValidator = TaiwanIdValidator()
                try {
                    // TaiwanIdValidator signals a bad ID by throwing. Any exception shows an error
                    // and stops before the birth date and location checks.
                    personIdValidator.validate(personId)
                } catch (e: Exception) {
                    val dialogMsg = CustomMsgDialog(activity)
                    dialogMsg.setTitleText(activity.getString(R.string.dialog_title_string))
                    dialogMsg.setContentText("請輸入正確之國民身分證統一編號")
                    dialogMsg.show()
                    return
                }

                // All three birth date parts must be set, with 0 marking an unset part;
                // DatePickerItemListener puts the day back to 0 whenever the month changes.
                if ((activity.birthYear != 0) &&
                    (activity.birthMonth != 0) &&
                    (activity.birthDate != 0)
                ) {
                    //目前選擇之城市/區域
                    val citySelectText =
                        (activity.findCachedViewById(ViewIds.cityPickerBtn) as TextView).text
                    val regionSelectText =
                        (activity.findCachedViewById(ViewIds.regionPickerBtn) as TextView).text

                    // A button label that still contains the word for "choose" counts as nothing
                    // picked. City is checked before region.
                    if (StringUtils.contains(citySelectText, "選擇")) {
                        val dialogMsg = CustomMsgDialog(activity)
                        dialogMsg.setTitleText(activity.getString(R.string.dialog_title_string))
                        dialogMsg.setContentText("請選擇縣市")
                        dialogMsg.show()
                    } else if (!StringUtils.contains(regionSelectText, "選擇")) {
                        // Each query stores a fresh presenter on the activity, replacing any
                        // earlier one; the non-null assertions below rely on this assignment.
                        activity.presenter =
                            RisApiPresenter(activity, activity, GatewayClient(activity))

                        // An indeterminate, non-cancelable loading dialog is stored in
                        // activity.loadingPage, and nothing in this listener dismisses it.
                        activity.loadingPage = ProgressDialog.show(
                            activity, "", activity
                                .getResources().getString(R.string.data_loading_string), true,
                            false
                        )

                        //取得登入userList
                        val userList = (activity.getApplication() as StartApplication).getUserList()

                        // Built from the picked ROC date parts, and sent only on the branch that
                        // uses the typed ID.
                        val queryBirthDate = ORResultActivity.formatBirthday(
                            activity.birthYear, activity.birthMonth, activity.birthDate
                        )

                        //如果有登入,填入登入者個人資料
                        if (!userList.isEmpty() && (userList.get(0).permission == "L3")) {
                            // When the first logged-in entry has permission L3, the query uses
                            // that entry's stored ID, birth date and site and ignores what was
                            // typed and picked on screen.
                            activity.presenter!!.queryReservation(
                                userList.get(0).personId,
                                userList.get(0).birthYyymmdd,
                                userList.get(0).siteId
                            )
                        } else {
                            //執行預約查詢
                            activity.presenter!!.queryReservation(
                                (activity.findCachedViewById(ViewIds.uniET) as EditText)
                                    .text.toString(), queryBirthDate, activity.siteId.toString()
                            )
                        }
                    } else {
                        // Reached when a city is picked but the region label still contains the
                        // prompt word.
                        val dialogMsg = CustomMsgDialog(activity)
                        dialogMsg.setTitleText(activity.getString(R.string.dialog_title_string))
                        dialogMsg.setContentText("請選擇區域")
                        dialogMsg.show()
                    }
                } else {
                    //請先選擇年齡
                    val dialogMsg = CustomMsgDialog(activity)
                    dialogMsg.setTitleText(activity.getString(R.string.dialog_title_string))
                    dialogMsg.setContentText("請選擇出生年月日")
                    dialogMsg.show()
                }
            }
        }
    }

    /**
     * Action codes for the constructor; any other value selects the validate-and-query branch.
     */
    companion object {
        const val BUTTON_BACK: Int = 0

        const val YEAR_PICKER: Int = 1

        const val MONTH_PICKER: Int = 2

        const val DATE_PICKER: Int = 3
    }
}
