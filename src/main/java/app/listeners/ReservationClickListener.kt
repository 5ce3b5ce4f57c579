/*
 * Handles every tap on the reservation input screen, choosing its behaviour from the integer
 * action code fixed at construction. Most codes open a picker dialog (birth year, month or day;
 * reservation date; reservation time) whose choice is handed to another listener together with the
 * host fragment. Some codes show or hide the respondent section, show a phone format hint or close
 * the activity. Code 5 validates the whole form in a fixed order, stopping at the first failing
 * check with a message dialog. Only if every check passes does it build an ORApplyReservationInput
 * from the fields and the host's state and pass it to a new presenter.
 */
package app.listeners

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.util.Patterns
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.account.RisApiPresenter
import app.callback.GatewayClient
import app.common.CustomMsgDialog
import app.common.LoginHintHelper
import app.common.TaiwanIdValidator
import app.lanrovo.ChoiceClickListener
import app.handlers.DateSpinnerListener
import app.model.UserInfo
import app.util.DialogHelper
import tw.gov.draronor.mydata.R.id as ViewIds
import text.StringUtils
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.StartApplication
import tw.gov.draronor.mydata.domain.ORApplyReservationInput
import java.util.Calendar
import java.util.Locale

/**
 * Keeps no state of its own. It reads and writes the host fragment's views and fields directly,
 * such as birthYear, selectedDateKey, region, sid, presenter and loadingPage, so each button gets
 * its own instance with a different action.
 */
class ReservationClickListener(val host: ReservationInputFragment, val action: Int) :
    View.OnClickListener {
    /**
     * Dispatches on action. Codes 0 to 9 each have a branch, and any other value falls to the else
     * branch, which opens the birth-year picker.
     */
    override fun onClick(v: View) {
        when (action) {
            // Shows the respondent input section. Code 8 does the same.
            7 -> host.findViewCached<LinearLayout>(ViewIds.respondentLayout)!!.setVisibility(View.VISIBLE)
            // Hides the respondent section and resets its ID field and both picker labels, so no
            // old respondent data stays on screen. The host's respRegion and respSiteNo fields are
            // not touched here.
            6 -> {
                host.findViewCached<LinearLayout>(ViewIds.respondentLayout)!!.setVisibility(View.GONE)
                host.findViewCached<EditText>(ViewIds.respUniET)!!.setText("")

                host.findViewCached<TextView>(ViewIds.respCityPickerBtn)!!.setText("請選擇")
                host.findViewCached<TextView>(ViewIds.respRegionPickerBtn)!!.setText("請選擇")
            }


            5 -> {

                // Each check below follows the same pattern. It shows a dialog only when the
                // fragment is still attached (activity not null), and it returns in either case,
                // so submission never goes on past a failed check.
                if (DialogHelper.textLength(host.findViewCached<EditText>(ViewIds.uniET)!!) == 0) {
                    val activity: Activity? = host.activity
                    if (activity != null) {
                        val alert: CustomMsgDialog = CustomMsgDialog(activity)
                        alert.setTitleText(activity.getString(R.string.dialog_title_string))
                        alert.setContentText("請輸入申請人國民身分證統一編號")
                        alert.show()
                    }
                    return
                }
                // The ID is uppercased and written back into the field before validation. The text
                // later sent as personId is therefore the uppercased value.
                val applicantId: String =
                    host.findViewCached<EditText>(ViewIds.uniET)!!.getText().toString()
                        .uppercase(Locale.getDefault())
                host.findViewCached<EditText>(ViewIds.uniET)!!.setText(applicantId)
                val validator = TaiwanIdValidator()
                // TaiwanIdValidator reports an invalid ID only by throwing. Any exception is
                // treated as a bad format.
                try {
                    validator.validate(applicantId)

                } catch (e: Exception) {
                    val activity: Activity? = host.activity
                    if (activity != null) {
                        val alert: CustomMsgDialog = CustomMsgDialog(activity)
                        alert.setTitleText(activity.getString(R.string.dialog_title_string))
                        alert.setContentText("請輸入正確之申請人國民身分證統一編號")
                        alert.show()
                    }
                    return
                }
                // The birth date is checked only when permission is not "L3". A zero in year,
                // month or day means that part has not been picked yet.
                if (host.permission != "L3" && (host.birthYear == 0 || host.birthMonth == 0 || host.birthDay == 0)) {
                    val activity: Activity? = host.activity
                    if (activity != null) {
                        val alert: CustomMsgDialog = CustomMsgDialog(activity)
                        alert.setTitleText(activity.getString(R.string.dialog_title_string))
                        alert.setContentText("請選擇出生年月日")
                        alert.show()
                    }
                    return
                }
                // selectedDateKey and selectedTime use the empty string to mean nothing has been
                // chosen.
                if (host.selectedDateKey == "") {
                    val activity: Activity? = host.activity
                    if (activity != null) {
                        val alert: CustomMsgDialog = CustomMsgDialog(activity)
                        alert.setTitleText(activity.getString(R.string.dialog_title_string))
                        alert.setContentText("請選擇預約日期")
                        alert.show()
                    }
                    return
                }
                if (host.selectedTime == "") {
                    val activity: Activity? = host.activity
                    if (activity != null) {
                        val alert: CustomMsgDialog = CustomMsgDialog(activity)
                        alert.setTitleText(activity.getString(R.string.dialog_title_string))
                        alert.setContentText("請選擇預約時間")
                        alert.show()
                    }
                    return
                }
                // At least one of the two phone fields must be non-empty. Each non-empty one is
                // then checked on its own below.
                if (DialogHelper.textLength(host.findViewCached<EditText>(ViewIds.phoneET)!!) == 0 && DialogHelper.textLength(host.findViewCached<EditText>(ViewIds.phoneET2)!!) == 0) {
                    val activity: Activity? = host.activity
                    if (activity != null) {
                        val alert: CustomMsgDialog = CustomMsgDialog(activity)
                        alert.setTitleText(activity.getString(R.string.dialog_title_string))
                        alert.setContentText("請輸入聯絡電話")
                        alert.show()
                    }
                    return
                }

                // A phone value passes if it matches either pattern. The first is a landline:
                // "(0", one or two digits, ")", 6 to 8 digits and an optional "#" with 1 to 6
                // digits, for example "(02)12345678#1234". The second is a 10-digit number
                // starting with "09", for example "0900123456".
                if (DialogHelper.textLength(host.findViewCached<EditText>(ViewIds.phoneET)!!) > 0) {
                    val phone1 =
                        DialogHelper.getTextValue(host.findViewCached<EditText>(ViewIds.phoneET)!!, "num")
                   if(! (DialogHelper.matchesPattern("^\\(0\\d{1,2}+\\)\\d{6,8}(#\\d{1,6})?", phone1) ||
                       DialogHelper.matchesPattern("^(0)(9)[0-9]{8}$", phone1))){
                        val activity: Activity? = host.activity
                        if (activity != null) {
                            val alert: CustomMsgDialog = CustomMsgDialog(activity)
                            alert.setTitleText(activity.getString(R.string.dialog_title_string))
                            alert.setContentText("電話號碼格式錯誤")
                            alert.show()
                        }
                       return
                    }

                }

                if (DialogHelper.textLength(host.findViewCached<EditText>(ViewIds.phoneET2)!!) > 0) {
                    val phone2 =
                        DialogHelper.getTextValue(host.findViewCached<EditText>(ViewIds.phoneET2)!!, "num")
                    // Same two patterns as the first phone field, applied to the second field.
                    if (!(DialogHelper.matchesPattern("^\\(0\\d{1,2}+\\)\\d{6,8}(#\\d{1,6})?", phone2) ||
                        DialogHelper.matchesPattern("^(0)(9)[0-9]{8}$", phone2))){
                        val activity: Activity? = host.activity
                        if (activity != null) {
                            val alert: CustomMsgDialog = CustomMsgDialog(activity)
                            alert.setTitleText(activity.getString(R.string.dialog_title_string))
                            alert.setContentText("電話號碼格式錯誤")
                            alert.show()
                        }
                        return
                    }

                }
                // L3 hides the household pickers and sends no household office.
                if (host.permission != "L3" && host.region.length == 0) {
                    val activity: Activity? = host.activity
                    if (activity != null) {
                        val alert: CustomMsgDialog = CustomMsgDialog(activity)
                        alert.setTitleText(activity.getString(R.string.dialog_title_string))
                        alert.setContentText("請輸入申請人戶籍所在地")
                        alert.show()
                    }
                    return
                }
                // Email is required. Its format is checked next with Android's
                // Patterns.EMAIL_ADDRESS.
                if (DialogHelper.textLength(host.findViewCached<EditText>(ViewIds.mailET)!!) == 0) {
                    val activity: Activity? = host.activity
                    if (activity != null) {
                        val alert: CustomMsgDialog = CustomMsgDialog(activity)
                        alert.setTitleText(activity.getString(R.string.dialog_title_string))
                        alert.setContentText("請輸入電子信箱")
                        alert.show()
                    }
                    return
                }
                // On a format failure the message comes from a string resource. Because the
                // submission is in the else branch, nothing is sent.
                if (!Patterns.EMAIL_ADDRESS.matcher(
                        host.findViewCached<EditText>(ViewIds.mailET)!!.getText()
                            .toString()
                    ).matches()
                ) {
                    val activity: FragmentActivity = host.activity!!
                    val message =
                        activity.getString(R.string.email_format_error_hint)
                    DialogHelper.showAlert(
                        activity,
                        R.string.dialog_title_string,
                        CustomMsgDialog(activity),
                        message
                    )

                } else {
                    // This is the app-wide user list held by the Application object. It is used
                    // below for the L3 self-check and for overriding censusRegister and birthday.
                    val userList: MutableList<UserInfo> =
                        (host.activity!!.application as StartApplication).userList

                    // Unless relationshipRB1 is checked, respondent data is required: a valid,
                    // uppercased respondent ID and a chosen respondent region.
                    if (!host.findViewCached<RadioButton>(ViewIds.relationshipRB1)!!.isChecked()) {
                        val respondentId: String =
                            host.findViewCached<EditText>(ViewIds.respUniET)!!.getText().toString()
                                .uppercase(Locale.getDefault())
                        host.findViewCached<EditText>(ViewIds.respUniET)!!.setText(respondentId)

                        try {
                            validator.validate(respondentId)

                        } catch (e: Exception) {
                            val activity: Activity? = host.activity
                            if (activity != null) {
                                val alert: CustomMsgDialog = CustomMsgDialog(activity)
                                alert.setTitleText(activity.getString(R.string.dialog_title_string))
                                alert.setContentText("請輸入正確之被申請人國民身分證統一編號")
                                alert.show()
                            }
                            return
                        }
                        if (host.respRegion.length == 0) {
                            val activity: Activity? = host.activity
                            if (activity != null) {
                                val alert: CustomMsgDialog =
                                    CustomMsgDialog(activity)
                                alert.setTitleText(activity.getString(R.string.dialog_title_string))
                                alert.setContentText("請輸入被申請人戶籍所在地")
                                alert.show()
                            }
                            return
                        }
                        // For L3, a respondent ID equal to the first stored user's personId is
                        // rejected. The message tells the user to pick the self option instead.
                        if (host.permission == "L3" && userList[0].personId == respondentId) {
                            val activity: Activity? = host.activity
                            if (activity != null) {
                                val alert: CustomMsgDialog = CustomMsgDialog(activity)
                                alert.setTitleText(activity.getString(R.string.dialog_title_string))
                                alert.setContentText("您所填入之被申請人國民身分證統一編號與申請人相同！若為本人申請，請於申請人(2.* 與被申請人關係)，點選[本人]！")
                                alert.show()
                            }
                            return
                        }
                    }
                    // When typeIds contains "00016", the chosen site (sid) must equal the
                    // household site. With relationshipRB1 checked that is the applicant's siteNo,
                    // otherwise the respondent's respSiteNo. Both are compared as strings.
                    if (StringUtils.contains(host.typeIds, "00016")) {
                        if (host.findViewCached<RadioButton>(ViewIds.relationshipRB1)!!.isChecked()) {
                            if (host.sid != host.siteNo.toString()) {
                                val activity: Activity? = host.activity
                                if (activity != null) {
                                    val alert: CustomMsgDialog = CustomMsgDialog(activity)
                                    alert.setTitleText(activity.getString(R.string.dialog_title_string))
                                    alert.setContentText("此項登記限於戶籍所在地辦理")
                                    alert.show()
                                }
                                return
                            }
                        } else {
                            if (host.sid != host.respSiteNo.toString()) {
                                val activity: Activity? = host.activity
                                if (activity != null) {
                                    val alert: CustomMsgDialog = CustomMsgDialog(activity)
                                    alert.setTitleText(activity.getString(R.string.dialog_title_string))
                                    alert.setContentText("此項登記限於戶籍所在地辦理")
                                    alert.show()
                                }
                                return
                            }
                        }
                    }

                    // A new presenter is created on each successful submission and stored on the
                    // host, replacing any earlier one.
                    host.presenter = RisApiPresenter(
                        host,
                        GatewayClient(host.activity!!.applicationContext)
                    )
                    // The loading dialog is indeterminate and not cancelable. It is kept on
                    // host.loadingPage so that other code can dismiss it.
                    host.loadingPage = ProgressDialog.show(
                        host.activity,
                        "",
                        host.resources.getString(R.string.data_loading_string),
                        true,
                        false
                    )
                   val apply :ORApplyReservationInput = ORApplyReservationInput()
                    apply.siteId = host.sid
                    apply.personId = host.findViewCached<EditText>(ViewIds.uniET)!!
                        .getText().toString()
                    // The relationship code is "0" when relationshipRB1 is checked and "1" when
                    // relationshipRB2 is checked. Any other state defaults to "2".
                    var relationshipType = "2"
                    if (host.findViewCached<RadioButton>(ViewIds.relationshipRB1)!!.isChecked()) {
                        relationshipType = "0"
                    } else if (host.findViewCached<RadioButton>(
                            ViewIds.relationshipRB2
                        )!!.isChecked()
                    ) {
                        relationshipType = "1"
                    }
                    apply.relationship = relationshipType
                    // censusRegister is the string form of siteNo. For L3 with a non-empty user
                    // list it is then replaced by an empty string.
                    apply.censusRegister = host.siteNo.toString()
                    if(userList.isNotEmpty() && host.permission=="L3"){
                        apply.censusRegister = ""
                    }


                    // Respondent ID and household site are filled in only for the non-self case.
                    // Otherwise bypersonId and bycensusRegister keep whatever defaults
                    // ORApplyReservationInput has.
                    if (!host.findViewCached<RadioButton>(ViewIds.relationshipRB1)!!.isChecked()) {
                        apply.bypersonId = host.findViewCached<EditText>(ViewIds.respUniET)!!.getText().toString()
                        apply.bycensusRegister = host.respSiteNo.toString()
                    }
                    apply.applyName = host.findViewCached<EditText>(ViewIds.nameET)!!.getText().toString()
                    // Year padded to three digits, month and day to two
                    apply.birthday = (if(host.birthYear<10) "00" else if(host.birthYear<100) "0" else "") + host.birthYear.toString() + (if(host.birthMonth<10) "0" else "")+host.birthMonth.toString() + (if(host.birthDay<10) "0" else "")+ host.birthDay.toString()
                    // The birthday string above is built by padding. For example, year 89, month 3
                    // and day 7 give "089" + "03" + "07" = "0890307". For L3 with stored users it
                    // is replaced by the first user's birthYyymmdd.
                    if(userList.isNotEmpty() && host.permission=="L3"){
                        apply.birthday = userList[0].birthYyymmdd
                    }
                    apply.contactNumber = host.findViewCached<EditText>(ViewIds.phoneET)!!.getText().toString()
                    apply.contactNumber2 = host.findViewCached<EditText>(ViewIds.phoneET2)!!.getText().toString()
                    apply.contactEmail = host.findViewCached<EditText>(ViewIds.mailET)!!.getText().toString()
                    apply.settingType = host.settingType
                    apply.typeIds = host.typeIds
                    // Date keys have the form "<date>_<weekday>", so the part before the first "_"
                    // is the date sent to the server.
                    apply.reservationDate =
                        StringUtils.split(host.selectedDateKey, arrayOf("_"))[0]
                    apply.reservationTime = host.selectedTime
                    // Sends the request. The presenter's callbacks on the host handle the response
                    // and the loading dialog.
                    host.presenter!!.applyReservation(apply)

                }

            }

            // Opens the time picker for the chosen date. This needs a date to be chosen first, so
            // it shows a message and returns if selectedDateKey is empty.
            4 -> {

                if (host.selectedDateKey == "") {
                    val activity: FragmentActivity? = host.activity
                    if (activity != null) {
                        DialogHelper.showAlert(
                            activity,
                            R.string.dialog_title_string,
                            CustomMsgDialog(activity),
                            "請選擇預約日期"
                        )
                    }
                    return
                }
                // dateItemHashMap maps each date key to its time keys. The non-null assertion
                // relies on selectedDateKey always being one of the map's keys.
                val timeKeys: MutableList<String> = host.dateItemHashMap.get(host.selectedDateKey)!!

                val spinnerTexts: Array<String> = Array(timeKeys.size)
                { "" }
                for (i in 0 until timeKeys.size) {
                    val timeStr: String = timeKeys[i]
                    // Each time key must have at least four characters in HHmm form. For example,
                    // "0930" becomes "09:30".
                    val hour: String = timeStr.substring(0, 2)
                    val mins: String = timeStr.substring(2, 4)
                    spinnerTexts[i] = "$hour:$mins"
                }
                val builder: AlertDialog.Builder = AlertDialog.Builder(host.activity)
                // The raw timeKeys are passed with the labels. A tapped index therefore resolves
                // to the original key, and mode 5 tells ChoiceClickListener that this is a time
                // choice.
                builder.setItems(spinnerTexts, ChoiceClickListener(host, spinnerTexts, timeKeys, 5))
                builder.create().show()
            }

            3 -> {
                // Picker order follows the iteration order of dateItemHashMap.keys. dateKeys is passed
                // on, so a tapped index maps back to the same key.
                val dateKeys = host.dateItemHashMap.keys.toList()
                val spinnerTexts: Array<String> = Array(dateKeys.size)
                { "" }

                for (i in 0 until dateKeys.size) {
                    val day: String = dateKeys[i]
                    // The weekday digit is the second "_" segment of the date key.
                    val weekday: String = StringUtils.split(day, arrayOf("_"))[1]
                    var dayOfWeek = ""
                    // Both "0" and "7" map to Sunday. Any other value leaves the label's weekday
                    // part empty, giving "()".
                    when (weekday) {
                        "0" -> {
                            dayOfWeek = "星期日"
                        }
                        "1" -> {
                            dayOfWeek = "星期一"
                        }

                        "2" -> {
                            dayOfWeek = "星期二"
                        }

                        "3" -> {
                            dayOfWeek = "星期三"
                        }

                        "4" -> {
                            dayOfWeek = "星期四"
                        }

                        "5" -> {
                            dayOfWeek = "星期五"
                        }

                        "6" -> {
                            dayOfWeek = "星期六"
                        }

                        "7" -> {
                            dayOfWeek = "星期日"
                        }
                    }


                    // Each label is the date formatted by LoginHintHelper.formatRocDate followed
                    // by the weekday in parentheses. Mode 6 marks this as a date choice for
                    // ChoiceClickListener.
                    spinnerTexts[i] =
                        LoginHintHelper.formatRocDate(day) + "(" + dayOfWeek + ")"
                }


                val builder: AlertDialog.Builder = AlertDialog.Builder(host.activity)
                builder.setItems(spinnerTexts, ChoiceClickListener(host, spinnerTexts, dateKeys, 6))
                builder.create().show()
            }

            // A day list needs both year and month, because the number of days depends on them.
            // Otherwise the user is asked to pick year and month first.
            2 -> {
                if (host.birthYear != 0 && host.birthMonth != 0) {

                    // birthYear is an ROC year; add 1911 for the Gregorian leap-year rule
                    val daysLength: Int = when (host.birthMonth) {
                        1, 3, 5, 7, 8, 10, 12 -> 31
                        4, 6, 9, 11 -> 30
                        // Gregorian leap-year rule. For example, birthYear 101 gives 2012, which
                        // is divisible by 4 and not by 100, so February has 29 days. A year giving
                        // a multiple of 100 has 28 days unless it is also divisible by 400. Months
                        // outside 1 to 12 fall back to 30 days.
                        2 -> if ((host.birthYear + 1911) % 400 == 0 || ((host.birthYear + 1911) % 4 == 0 && (host.birthYear + 1911) % 100 != 0)) 29 else 28
                        else -> 30
                    }
                    // Index i holds day i+1, so BirthPickListener can read the day back from the
                    // tapped position.
                    val spinnerTexts: Array<String> = Array(daysLength)
                    { "" }

                    for (i in 1..daysLength) {
                        spinnerTexts[i - 1] = "$i" + "日"
                    }

                    val builder: AlertDialog.Builder = AlertDialog.Builder(host.activity)
                    builder.setItems(spinnerTexts, BirthPickListener(host, ReservationInputFragment.DAY))
                    builder.create().show()
                } else {
                    val activity: FragmentActivity? = host.activity
                    if (activity != null) {
                        DialogHelper.showAlert(
                            activity,
                            R.string.dialog_title_string,
                            CustomMsgDialog(activity),
                            "請選擇年月"
                        )
                    }
                    return
                }

            }

            // Closes the hosting activity and leaves the reservation form.
            0 -> {
                host.activity!!.finish()

            }


            // Month picker with twelve entries. Index 0 is month 1, and BirthPickListener is told
            // it is the MONTH field.
            1 -> {
                val spinnerTexts: Array<String> = Array(12) { "" }

                for (i in 1..12) {
                    spinnerTexts[i - 1] = "$i" + "月"
                }


                val builder: AlertDialog.Builder = AlertDialog.Builder(host.activity)
                builder.setItems(spinnerTexts, BirthPickListener(host, ReservationInputFragment.MONTH))
                builder.create().show()
            }

            // Shows the respondent section, the same as code 7, without clearing anything.
            8 -> {


                host.findViewCached<LinearLayout>(ViewIds.respondentLayout)!!.setVisibility(View.VISIBLE)


            }

            // Shows the accepted phone formats as examples. They match the two patterns checked on
            // submission.
            9 -> {
                val activity: FragmentActivity? = host.activity
                val messageUI = CustomMsgDialog(activity)
                messageUI.setTitleText("提示")
                messageUI.setContentText("參考格式：\n有分機：(02)12345678#1234\n無分機：(02)12345678\n手機：0900123456")
                messageUI.show()
            }

            else -> {
                // Any unlisted action opens the birth-year picker, built from the current system
                // clock.
                val calendar: Calendar = Calendar.getInstance()
                calendar.setTimeInMillis(System.currentTimeMillis())
                val currentYear: Int = calendar.get(Calendar.YEAR)
                // ROC (Minguo) year = Gregorian year - 1911
                val rocYear: Int = (currentYear) - 1911
                // The list has rocYear entries, newest first. Index 0 is the current ROC year and
                // the last index is year 1. For example, a Gregorian year of 2024 gives rocYear
                // 113, so the list runs from 民國113年(西元2024年) down to 民國1年(西元1912年).
                val spinnerTexts: Array<String> = Array<String>(rocYear) { "" }
                for (i in 0 until rocYear) {
                    val listedYear = rocYear - i
                    spinnerTexts[i] = "民國" + (listedYear).toString() + "年(西元" + (listedYear + 1911).toString() + "年" + ")"
                }
                val builder: AlertDialog.Builder = AlertDialog.Builder(host.activity)
                // DateSpinnerListener receives rocYear so it can turn the tapped index back into a
                // year.
                builder.setItems(spinnerTexts, DateSpinnerListener(rocYear, 2, host))
                builder.create().show()


            }
        }
    }
}
