/*
 * Drives a reservation form for two parties whose state lives on a HolidayDataInputFragment. The
 * year, month and day pickers pass the picked position to DateSpinnerListener or
 * DateSelectListener, which write birthYear, birthMonth and birthDay; the date and time pickers
 * pass labels and raw values to ChoiceClickListener. Later pickers depend on earlier ones: days
 * need a year and a month, and times need a date. On submit, the form fields and the fragment's
 * picked values are checked in a fixed order. When all pass, they are packed into an
 * ORApplyReservationInput and sent through a new RisApiPresenter stored on the fragment.
 */
package app.listeners

import android.app.AlertDialog
import android.app.ProgressDialog
import android.util.Patterns
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import app.account.RisApiPresenter
import app.callback.GatewayClient
import app.common.CustomMsgDialog
import app.common.LoginHintHelper
import app.common.TaiwanIdValidator
import app.lanrovo.ChoiceClickListener
import app.handlers.DateSpinnerListener
import app.util.DialogHelper
import tw.gov.draronor.mydata.R.id as ViewIds
import java.util.Calendar
import java.util.Locale
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.StartApplication
import tw.gov.draronor.mydata.domain.ORApplyReservationInput

/**
 * Handles every button on the reservation form, and flag picks the action. 0 and any unknown flag
 * show the phone-format hint, 1–5 open pickers, 6 closes the screen, and 7 validates the form and
 * submits it.
 */
class HolidayDataInputClickListener(val fragment: HolidayDataInputFragment, val flag: Int) : View.OnClickListener {

    /**
     * One tap runs one flag's branch. In flag 7, each failing check shows one dialog and returns,
     * so a request is sent only when every check passes.
     */
    override fun onClick(v: View?) {
        // Reused by every branch that shows a message; each assignment builds a fresh dialog for
        // the current activity.
        var customMsgDialog: CustomMsgDialog
        // Starts empty and is overwritten by whichever check fails; it is never read after a
        // branch ends.
        var message = ""
        when (flag) {
            // Shows the reference phone formats that the submit checks accept.
            0 -> {
                // Built on fragment.activity directly, without the null check that the submit
                // branch makes.
                customMsgDialog = CustomMsgDialog(fragment.activity)
                customMsgDialog.setTitleText("提示")
                message = "參考格式：\n有分機：(02)12345678#1234\n無分機：(02)12345678\n手機：0900123456"
                customMsgDialog.setContentText(message)
                customMsgDialog.show()
            }
            1 -> {
                val calendar = Calendar.getInstance()
                // The labels are collected in a list and then copied into an array, because
                // AlertDialog.setItems takes an array.
                val years = ArrayList<String>()
                // Setting the time explicitly pins the calendar to the current moment before the
                // year is read.
                calendar.timeInMillis = System.currentTimeMillis()
                // Converts the Gregorian year to a Republic of China year by subtracting 1911,
                // e.g. 2024 − 1911 = 113.
                val rocYear = calendar[Calendar.YEAR] - 1911
                // Builds the list newest first, from the current ROC year down to year 1. With
                // rocYear 113, entry 0 is year 113 (2024) and the last is year 1 (1912).
                for (i in 0 until rocYear) {
                    // Each label pairs the ROC year with its Gregorian year, so with rocYear 113,
                    // i = 0 gives 民國113年(西元2024年).
                    years.add("民國" + (rocYear - i) + "年(西元" + ((rocYear - i) + 1911) + "年)")
                }
                // The array has exactly rocYear slots, so every slot is filled from years
                // and none stays null.
                val yearArray = arrayOfNulls<String>(rocYear)
                for (j in yearArray.indices) {
                    yearArray[j] = years[j]
                }
                // The picker receives rocYear along with the list, which is all it needs to turn
                // position i back into year rocYear − i.
                AlertDialog.Builder(fragment.activity).setItems(yearArray, DateSpinnerListener(rocYear, 3, fragment)).create().show()
            }
            2 -> {
                // Twelve fixed labels, "1月" through "12月", that do not depend on the chosen year.
                val months = arrayOfNulls<String>(12)
                for (i in 1..12) {
                    months[i - 1] = "$i" + "月"
                }
                // The list position maps to the month, so position 0 is January.
                AlertDialog.Builder(fragment.activity).setItems(months, DateSelectListener(fragment, 0)).create().show()
            }
            3 -> {
                // A value of 0 means no year or month has been picked. The day count depends on
                // both, so the day picker stays closed until both are set.
                if (fragment.birthYear == 0 || fragment.birthMonth == 0) {
                    // A detached fragment has no activity, so the message is skipped rather than
                    // shown.
                    val activity = fragment.activity
                    if (activity != null) {
                        DialogHelper.showMessage(activity, R.string.dialog_title_string, CustomMsgDialog(activity), "請選擇年月")
                    }
                } else {
                    // Months 4, 6, 9 and 11 fall to the else branch and get 30 days.
                    val maxDays = when (fragment.birthMonth) {
                        1, 3, 5, 7, 8, 10, 12 -> 31
                        2 -> {
                            // Applies the Gregorian leap-year rule to the stored ROC year plus
                            // 1911. For example, ROC 89 is 2000, which divides by 400, so February
                            // has 29 days. ROC 89 + 100 = 189 is 2100, which divides by 100 but
                            // not 400, so it has 28.
                            if ((fragment.birthYear + 1911) % 400 == 0 || (fragment.birthYear + 1911) % 4 == 0 && (fragment.birthYear + 1911) % 100 != 0) {
                                29
                            } else
                                28
                        }
                        else -> 30
                    }
                    // The array length equals the month's day count, so the loop fills every slot
                    // from "1日" to the last day.
                    val days = arrayOfNulls<String>(maxDays)
                    var day = 1
                    while (day <= maxDays) {
                        days[day - 1] = "$day" + "日"
                        day++
                    }
                    // DateSelectListener with type 1 stores position + 1 as birthDay, so position
                    // 0 becomes day 1.
                    AlertDialog.Builder(fragment.activity).setItems(days, DateSelectListener(fragment, 1)).create().show()
                }
            }
            // Lists the reservation dates offered by dateItemHashMap, with one label per key.
            4 -> {
                // The keys come in the map's iteration order. keyList goes to ChoiceClickListener
                // with the labels, so position i maps back to keyList[i].
                val keyList = fragment.dateItemHashMap.keys.toList()
                val displays = arrayOfNulls<String>(keyList.size)
                for (i in 0 until keyList.size) {
                    val s = keyList[i]
                    // Element 1 of the result for the key and "_" is read as a weekday digit, so
                    // every key in dateItemHashMap must yield at least two elements. Element 0 is
                    // sent as the reservation date when the form is submitted.
                    val data = s.split("_")[1]
                    var week = ""
                    // Both "0" and "7" map to Sunday. Any other digit leaves week empty, and the
                    // label then ends in "()".
                    when (data) {
                        "0" -> week = "星期日"
                        "1" -> week = "星期一"
                        "2" -> week = "星期二"
                        "3" -> week = "星期三"
                        "4" -> week = "星期四"
                        "5" -> week = "星期五"
                        "6" -> week = "星期六"
                        "7" -> week = "星期日"
                    }
                    // LoginHintHelper.formatRocDate receives the whole key, including the part
                    // after the underscore, and the weekday is appended in parentheses.
                    displays[i] = LoginHintHelper.formatRocDate(s) + "(" + week + ")"
                }
                AlertDialog.Builder(fragment.activity)
                    .setItems(displays, ChoiceClickListener(fragment, displays, keyList, 7))
                    .create().show()
            }
            5 -> {
                // An empty selectedDateKey means no date was picked. The time list depends on the
                // date, so only a message is shown.
                if (fragment.selectedDateKey == "") {
                    val activity = fragment.activity
                    if (activity != null) {
                        DialogHelper.showMessage(activity, R.string.dialog_title_string, CustomMsgDialog(activity), "請選擇預約日期")
                    }
                } else {
                    // The !! requires selectedDateKey to still be a key of dateItemHashMap.
                    val dataList = fragment.dateItemHashMap[fragment.selectedDateKey]!!
                    // One label per time entry, in the order dataList holds them.
                    val displays = arrayOfNulls<String>(dataList.size)
                    for (i in dataList.indices) {
                        val s = dataList[i]
                        var hour = ""
                        var mins = ""
                        // Each time entry must have at least four characters in HHmm form, e.g.
                        // "0930" shows as "09:30". A shorter entry throws
                        // StringIndexOutOfBoundsException.
                        hour = s.substring(0, 2)
                        mins = s.substring(2, 4)
                        // Only the first four characters are used, so an entry like "093015" still
                        // shows as "09:30".
                        displays[i] = "$hour:$mins"
                    }
                    // ChoiceClickListener receives the raw HHmm strings alongside the labels, so
                    // each raw value sits at the same position as its label.
                    AlertDialog.Builder(fragment.activity)
                        .setItems(displays, ChoiceClickListener(fragment, displays, dataList, 8))
                        .create().show()
                }
            }
            6 -> {
                // The !! throws if the fragment is no longer attached to an activity.
                fragment.activity!!.finish()
            }
            7 -> {
                // Validation runs in a fixed order. The first failing check shows its message and
                // returns, so nothing is submitted. If the fragment has no activity, the ?: return
                // exits without any message.
                val applicantIdField = fragment.findCachedViewById(ViewIds.uniET) as EditText
                // DialogHelper.textLength is the emptiness test used for every required text field
                // in this branch.
                if (DialogHelper.textLength(applicantIdField) == 0) {
                    message = "請輸入申請人國民身分證統一編號"
                    val activity = fragment.activity ?: return
                    customMsgDialog = CustomMsgDialog(activity)
                    customMsgDialog.setTitleText(activity.getString(R.string.dialog_title_string))
                    customMsgDialog.setContentText(message)
                    customMsgDialog.show()
                    return
                }
                // The uppercased ID is written back into the field. The equality checks further
                // down and the submitted personId read the field again, so they all see the
                // uppercased text.
                val applicantId = (fragment.findCachedViewById(ViewIds.uniET) as EditText).text.toString().uppercase(Locale.getDefault())
                (fragment.findCachedViewById(ViewIds.uniET) as EditText).setText(applicantId)

                // One validator instance is reused for the applicant and both parties below.
                val taiwanIdValidator = TaiwanIdValidator()
                try {
                    // The validator reports a bad ID by throwing, and any exception is treated as
                    // an invalid ID.
                    taiwanIdValidator.validate(applicantId)
                } catch (e: Exception) {
                    message = "請輸入正確之申請人國民身分證統一編號"
                    val activity = fragment.activity ?: return
                    customMsgDialog = CustomMsgDialog(activity)
                    customMsgDialog.setTitleText(activity.getString(R.string.dialog_title_string))
                    customMsgDialog.setContentText(message)
                    customMsgDialog.show()
                    return
                }
                // Party A's ID is checked only under manNationalityRB1, and the upper-cased value
                // is written back, just as for the applicant.
                val manIdField = fragment.findCachedViewById(ViewIds.manUniET) as EditText
                // An ID is required and checked only when the first nationality button is
                // selected. With the other button, the ID field may stay empty, and manNationality
                // is sent as "1" instead of "0".
                if ((fragment.findCachedViewById(ViewIds.manNationalityRB1) as RadioButton).isChecked) {
                    if (DialogHelper.textLength(manIdField) == 0) {
                        message = "請輸入甲方國民身分證統一編號"
                        val activity = fragment.activity ?: return
                        customMsgDialog = CustomMsgDialog(activity)
                        customMsgDialog.setTitleText(activity.getString(R.string.dialog_title_string))
                        customMsgDialog.setContentText(message)
                        customMsgDialog.show()
                        return
                    }
                    val manId = (fragment.findCachedViewById(ViewIds.manUniET) as EditText).text.toString().uppercase(Locale.getDefault())
                    (fragment.findCachedViewById(ViewIds.manUniET) as EditText).setText(manId)
                    try {
                        taiwanIdValidator.validate(manId)
                    } catch (e: Exception) {
                        message = "請輸入正確之甲方國民身分證統一編號"
                        val activity = fragment.activity ?: return
                        customMsgDialog = CustomMsgDialog(activity)
                        customMsgDialog.setTitleText(activity.getString(R.string.dialog_title_string))
                        customMsgDialog.setContentText(message)
                        customMsgDialog.show()
                        return
                    }

                }
                // Party B follows the same rules as party A, keyed on womanNationalityRB1.
                val womanIdField = fragment.findCachedViewById(ViewIds.womanUniET) as EditText
                if ((fragment.findCachedViewById(ViewIds.womanNationalityRB1) as RadioButton).isChecked) {
                    if (DialogHelper.textLength(womanIdField) == 0) {
                        message = "請輸入乙方國民身分證統一編號"
                        val activity = fragment.activity ?: return
                        customMsgDialog = CustomMsgDialog(activity)
                        customMsgDialog.setTitleText(activity.getString(R.string.dialog_title_string))
                        customMsgDialog.setContentText(message)
                        customMsgDialog.show()
                        return
                    }
                    val womanId = (fragment.findCachedViewById(ViewIds.womanUniET) as EditText).text.toString().uppercase(Locale.getDefault())
                    (fragment.findCachedViewById(ViewIds.womanUniET) as EditText).setText(womanId)
                    try {
                        taiwanIdValidator.validate(womanId)
                    } catch (e: Exception) {
                        message = "請輸入正確之乙方國民身分證統一編號"
                        val activity = fragment.activity ?: return
                        customMsgDialog = CustomMsgDialog(activity)
                        customMsgDialog.setTitleText(activity.getString(R.string.dialog_title_string))
                        customMsgDialog.setContentText(message)
                        customMsgDialog.show()
                        return
                    }
                }

                // Users with permission "L3" may skip the birth date. When the user list is not
                // empty, their birthday is taken from the first stored user instead.
                if (fragment.permission != "L3" && (fragment.birthYear == 0 || fragment.birthMonth == 0 || fragment.birthDay == 0)) {
                    // An L3 user skips this check entirely, so a partly picked date, such as a
                    // year set with day 0, is accepted for L3.
                    message = "請選擇出生年月日"
                    val activity = fragment.activity ?: return
                    customMsgDialog = CustomMsgDialog(activity)
                    customMsgDialog.setTitleText(activity.getString(R.string.dialog_title_string))
                    customMsgDialog.setContentText(message)
                    customMsgDialog.show()
                    return
                }
                val phone1 = fragment.findCachedViewById(ViewIds.phoneET) as EditText
                val phone2 = fragment.findCachedViewById(ViewIds.phoneET2) as EditText
                // At least one of the two contact numbers is required. Any number that is filled
                // in must match one of the two formats below.
                if (DialogHelper.textLength(phone1) == 0 && DialogHelper.textLength(phone2) == 0) {
                    message = "請輸入聯絡電話"
                    val activity = fragment.activity ?: return
                    customMsgDialog = CustomMsgDialog(activity)
                    customMsgDialog.setTitleText(activity.getString(R.string.dialog_title_string))
                    customMsgDialog.setContentText(message)
                    customMsgDialog.show()
                    return
                } else {
                    // A filled number passes if either format matches; the error is shown only
                    // when both fail.
                    if (DialogHelper.textLength(phone1) > 0) {
                        // Accepts a landline such as "(02)12345678#1234": "(0", one or two digits,
                        // ")", 6–8 digits, and an optional "#" with 1–6 digits. It also accepts a
                        // mobile number such as "0900123456": "09" followed by exactly 8 digits.
                        if (!DialogHelper.matches("^\\(0\\d{1,2}+\\)\\d{6,8}(#\\d{1,6})?", DialogHelper.textOf(phone1, "num")) && !DialogHelper.matches(
                                "^(0)(9)[0-9]{8}$",
                                DialogHelper.textOf(
                                    phone1,
                                    "num"
                                )
                            )
                        ) {
                            message = "電話號碼格式錯誤"
                            val activity = fragment.activity ?: return
                            customMsgDialog = CustomMsgDialog(activity)
                            customMsgDialog.setTitleText(activity.getString(R.string.dialog_title_string))
                            customMsgDialog.setContentText(message)
                            customMsgDialog.show()
                            return
                        }
                    }
                    if (DialogHelper.textLength(phone2) > 0) {
                        if (!DialogHelper.matches("^\\(0\\d{1,2}+\\)\\d{6,8}(#\\d{1,6})?", DialogHelper.textOf(phone2, "num")) && !DialogHelper.matches(
                                "^(0)(9)[0-9]{8}$",
                                DialogHelper.textOf(
                                    phone2,
                                    "num"
                                )
                            )
                        ) {
                            // The second number uses the same two patterns and the same message as
                            // the first, so the message does not say which field failed.
                            message = "電話號碼格式錯誤"
                            val activity = fragment.activity ?: return
                            customMsgDialog = CustomMsgDialog(activity)
                            customMsgDialog.setTitleText(activity.getString(R.string.dialog_title_string))
                            customMsgDialog.setContentText(message)
                            customMsgDialog.show()
                            return
                        }
                    }
                }

                // The email is required, because an empty string does not match EMAIL_ADDRESS.
                val pattern = Patterns.EMAIL_ADDRESS

                // Reads the raw field text, so leading or trailing spaces make the address fail.
                val matcher = pattern.matcher((fragment.findCachedViewById(ViewIds.mailET) as EditText).text.toString())
                if (!matcher.matches()) {
                    // Here the activity is taken with !!, so a detached fragment throws instead of
                    // returning quietly as the other checks do.
                    val activity = fragment.activity!!
                    message = activity.getString(R.string.email_format_error_hint)
                    DialogHelper.showMessage(activity, R.string.dialog_title_string, CustomMsgDialog(activity), message)
                    return
                }

                // At most one party may use the second nationality button. When this check passes,
                // at least one side has a validated, non-empty ID, so two blank ID fields cannot
                // reach the equal-ID check.
                if ((fragment.findCachedViewById(ViewIds.manNationalityRB2) as RadioButton).isChecked() && (fragment.findCachedViewById(ViewIds.womanNationalityRB2) as RadioButton).isChecked()) {
                    // With both RB2 buttons checked, neither party's ID was required or validated
                    // above.
                    message = "當事人只能一方選擇「外國籍」"
                    val activity = fragment.activity ?: return
                    customMsgDialog = CustomMsgDialog(activity)
                    customMsgDialog.setTitleText(activity.getString(R.string.dialog_title_string))
                    customMsgDialog.setContentText(message)
                    customMsgDialog.show()
                    return
                } else if ((fragment.findCachedViewById(ViewIds.manUniET) as EditText).getText().toString() == (fragment.findCachedViewById(ViewIds.womanUniET) as EditText).getText().toString()) {
                    message = "當事人國民身分證統一編號不可相同"
                    val activity = fragment.activity ?: return
                    customMsgDialog = CustomMsgDialog(activity)
                    customMsgDialog.setTitleText(activity.getString(R.string.dialog_title_string))
                    customMsgDialog.setContentText(message)
                    customMsgDialog.show()
                    return
                }


                // Each household-registration region code (applicant, party A, party B) must be
                // non-empty before submitting; L3 hides the applicant's and sends none.
                if (fragment.permission != "L3" && fragment.regionName.length == 0) {
                    message = "請輸入申請人戶籍所在地"
                    val activity = fragment.activity ?: return
                    customMsgDialog = CustomMsgDialog(activity)
                    customMsgDialog.setTitleText(activity.getString(R.string.dialog_title_string))
                    customMsgDialog.setContentText(message)
                    customMsgDialog.show()
                    return
                }

                // The party region names are required for every user, L3 included.
                if (fragment.manRegionName.length == 0) {
                    message = "請輸入甲方戶籍所在地"
                    val activity = fragment.activity ?: return
                    customMsgDialog = CustomMsgDialog(activity)
                    customMsgDialog.setTitleText(activity.getString(R.string.dialog_title_string))
                    customMsgDialog.setContentText(message)
                    customMsgDialog.show()
                    return
                }
                if (fragment.womanRegionName.length == 0) {
                    message = "請輸入乙方戶籍所在地"
                    val activity = fragment.activity ?: return
                    customMsgDialog = CustomMsgDialog(activity)
                    customMsgDialog.setTitleText(activity.getString(R.string.dialog_title_string))
                    customMsgDialog.setContentText(message)
                    customMsgDialog.show()
                    return
                }

                // With relationshipRB2, which is sent as relationship "2", the applicant must not
                // be either party. Their ID must differ from both party IDs.
                if ((fragment.findCachedViewById(ViewIds.relationshipRB2) as RadioButton).isChecked && (fragment.findCachedViewById(ViewIds.uniET) as EditText).text.toString() == (fragment.findCachedViewById(ViewIds.womanUniET) as EditText).text.toString()
                    ||
                    (fragment.findCachedViewById(ViewIds.relationshipRB2) as RadioButton).isChecked && (fragment.findCachedViewById(ViewIds.uniET) as EditText).text.toString() == (fragment.findCachedViewById(ViewIds.manUniET) as EditText).text.toString()){
                    // Shown when, under relationshipRB2, the applicant's ID equals either party's
                    // ID; the RB1 mismatch below uses the same text.
                    message = "您所選擇的[申請人與結婚當事人關係]，與所輸入之結婚當事人資料不符，請再確認！"
                    val activity = fragment.activity ?: return
                    customMsgDialog = CustomMsgDialog(activity)
                    customMsgDialog.setTitleText(activity.getString(R.string.dialog_title_string))
                    customMsgDialog.setContentText(message)
                    customMsgDialog.show()
                    return
                }

                // With relationshipRB1, which is sent as relationship "0", the applicant must be
                // one of the parties. Both the ID and the censusRegister must equal that party's
                // values.
                if ((fragment.findCachedViewById(ViewIds.relationshipRB1) as RadioButton).isChecked ) {
                    val isMan: Boolean
                    // Party A matches only when the ID texts are equal and siteId equals
                    // manSiteId; the same ID with a different site still gives false.
                    isMan = (fragment.findCachedViewById(ViewIds.uniET) as EditText).text.toString() == (fragment.findCachedViewById(ViewIds.manUniET) as EditText).text.toString() && fragment.siteId == fragment.manSiteId

                    // Check if they match with woman personId and census register
                    val isWoman: Boolean
                    // Party B matches under the same two conditions using womanSiteId, and the
                    // applicant needs to match only one of the two parties.
                    isWoman = (fragment.findCachedViewById(ViewIds.uniET) as EditText).text.toString() == (fragment.findCachedViewById(ViewIds.womanUniET) as EditText).text.toString() && fragment.siteId == fragment.womanSiteId

                    // If neither is true, show the error dialog
                    if (!isMan && !isWoman) {
                        message = "您所選擇的[申請人與結婚當事人關係]，與所輸入之結婚當事人資料不符，請再確認！"
                        val activity = fragment.activity ?: return
                        customMsgDialog = CustomMsgDialog(activity)
                        customMsgDialog.setTitleText(activity.getString(R.string.dialog_title_string))
                        customMsgDialog.setContentText(message)
                        customMsgDialog.show()
                        return
                    }
                }

                // Under relationshipRB2, both parties' contact numbers are required. Under
                // relationshipRB1 they are optional, but any number given still has to match the
                // phone formats.
                if ((fragment.findCachedViewById(ViewIds.relationshipRB2) as RadioButton).isChecked && DialogHelper.textLength(fragment.findCachedViewById(ViewIds.byManPhoneET) as EditText) == 0) {
                    // Party A's missing number is reported before party B's, so only one is named
                    // per attempt.
                    message = "請輸入甲方聯絡電話"
                    val activity = fragment.activity ?: return
                    customMsgDialog = CustomMsgDialog(activity)
                    customMsgDialog.setTitleText(activity.getString(R.string.dialog_title_string))
                    customMsgDialog.setContentText(message)
                    customMsgDialog.show()
                    return
                } else if ((fragment.findCachedViewById(ViewIds.relationshipRB2) as RadioButton).isChecked && DialogHelper.textLength(fragment.findCachedViewById(ViewIds.byWomanPhoneET) as EditText) == 0) {
                    message = "請輸入乙方聯絡電話"
                    val activity = fragment.activity ?: return
                    customMsgDialog = CustomMsgDialog(activity)
                    customMsgDialog.setTitleText(activity.getString(R.string.dialog_title_string))
                    customMsgDialog.setContentText(message)
                    customMsgDialog.show()
                    return
                } else {
                    if (DialogHelper.textLength(fragment.findCachedViewById(ViewIds.byManPhoneET) as EditText) > 0) {
                        if (!DialogHelper.matches("^\\(0\\d{1,2}+\\)\\d{6,8}(#\\d{1,6})?", DialogHelper.textOf(fragment.findCachedViewById(ViewIds.byManPhoneET) as EditText, "num")) && !DialogHelper.matches("^(0)(9)[0-9]{8}$",
                                DialogHelper.textOf(fragment.findCachedViewById(ViewIds.byManPhoneET) as EditText, "num")
                            )
                        ) {
                            // Unlike the applicant's contact-number message, these messages name
                            // the party whose number failed.
                            message = "甲方聯絡電話格式錯誤"
                            val activity = fragment.activity ?: return
                            customMsgDialog = CustomMsgDialog(activity)
                            customMsgDialog.setTitleText(activity.getString(R.string.dialog_title_string))
                            customMsgDialog.setContentText(message)
                            customMsgDialog.show()
                            return
                        }
                    }
                    if (DialogHelper.textLength(fragment.findCachedViewById(ViewIds.byWomanPhoneET) as EditText) > 0) {
                        if (!DialogHelper.matches("^\\(0\\d{1,2}+\\)\\d{6,8}(#\\d{1,6})?", DialogHelper.textOf(fragment.findCachedViewById(ViewIds.byWomanPhoneET) as EditText, "num")) && !DialogHelper.matches("^(0)(9)[0-9]{8}$",
                                DialogHelper.textOf(
                                    fragment.findCachedViewById(ViewIds.byWomanPhoneET) as EditText,
                                    "num"
                                )
                            )
                        ) {
                            message = "乙方聯絡電話格式錯誤"
                            val activity = fragment.activity ?: return
                            customMsgDialog = CustomMsgDialog(activity)
                            customMsgDialog.setTitleText(activity.getString(R.string.dialog_title_string))
                            customMsgDialog.setContentText(message)
                            customMsgDialog.show()
                            return
                        }
                    }
                }

                // The date and time selection is checked last, so every other form error is
                // reported before this one.
                if (fragment.selectedDateKey != "" && fragment.selectedTime != "") {
                    // The stored user list, together with permission, decides whether
                    // censusRegister and birthday come from the form or are replaced.
                    val list = (fragment.activity!!.getApplication() as StartApplication).getUserList()
                    // GatewayClient receives the application context rather than the activity.
                    val gatewayClient = GatewayClient(fragment.activity!!.getApplicationContext())
                    val apiPresenter = RisApiPresenter(fragment, gatewayClient)
                    // The presenter and loading dialog are stored on the fragment so later code
                    // can reach them. The last argument, false, makes the dialog non-cancelable,
                    // so the user cannot dismiss it while the request runs.
                    fragment.presenter = apiPresenter
                    val loadingDialog = ProgressDialog.show(
                        fragment.activity, "", fragment.resources.getString(R.string.data_loading_string), true, false
                    )
                    fragment.loadingPage = loadingDialog
                    // The input object is filled field by field, and every text value is read from
                    // its view at this moment rather than from earlier copies.
                    val input = ORApplyReservationInput()
                    // siteId is sent from fragment.sid, a different field from the fragment.siteId
                    // used for censusRegister and the RB1 match.
                    input.siteId = fragment.sid
                    input.personId = (fragment.findCachedViewById(ViewIds.uniET) as EditText).getText().toString()
                    // Any state other than relationshipRB1 checked sends "2", matching the RB2
                    // rules checked above.
                    input.relationship = if ((fragment.findCachedViewById(ViewIds.relationshipRB1) as RadioButton).isChecked) "0" else "2"
                    // For an "L3" user with a stored user list, the census register is sent blank.
                    // Otherwise the fragment's value is sent as text.
                    input.censusRegister = if (!list.isEmpty() && fragment.permission == "L3") "" else fragment.siteId.toString()
                    // The by-person fields are filled only for relationship "2", and they always
                    // take party A's ID and census register.
                    if (!(fragment.findCachedViewById(ViewIds.relationshipRB1) as RadioButton).isChecked) {
                        input.bypersonId = (fragment.findCachedViewById(ViewIds.manUniET) as EditText).getText().toString()
                        input.bycensusRegister = java.lang.String.valueOf(fragment.manSiteId)
                    }
                    // applyName is sent as typed; no check above reads nameET, so an empty name
                    // goes as an empty string.
                    input.applyName = (fragment.findCachedViewById(ViewIds.nameET) as EditText).getText().toString()
                    val birthYear = fragment.birthYear
                    val birthMonth = fragment.birthMonth
                    val birthDay = fragment.birthDay
                    // The birthday is zero-padded to a fixed width: three digits for the ROC year
                    // and two each for month and day. For example, year 85, month 3, day 7 becomes
                    // "085" + "03" + "07" = "0850307".
                    val year = ((if (birthYear < 10) "00" else if (birthYear < 100) "0" else "") + birthYear.toString())
                    val month = ((if (birthMonth < 10) "0" else "") + birthMonth.toString())
                    val day = ((if (birthDay < 10) "0" else "") + birthDay.toString())
                    // For an L3 user with an empty user list and no date picked, the padding gives
                    // "000" + "00" + "00" = "0000000".
                    input.birthday = if (!list.isEmpty() && fragment.permission == "L3") list[0].birthYyymmdd else year + month + day
                    // Both contact numbers are sent as typed, so an unused one goes as an empty
                    // string.
                    input.contactNumber = (fragment.findCachedViewById(ViewIds.phoneET) as EditText).getText().toString()
                    input.contactNumber2 = (fragment.findCachedViewById(ViewIds.phoneET2) as EditText).getText().toString()
                    input.contactEmail = (fragment.findCachedViewById(ViewIds.mailET) as EditText).getText().toString()
                    // settingType and typeIds are copied unchanged from the fragment; nothing in
                    // this listener sets them.
                    input.settingType = fragment.settingType
                    input.typeIds = fragment.typeIds
                    // The date is the part of the selected key before the first "_"; the weekday
                    // digit after it is used only for the label in flag 4.
                    input.reservationDate = fragment.selectedDateKey.split("_")[0]
                    input.reservationTime = fragment.selectedTime
                    input.manPersonId = (fragment.findCachedViewById(ViewIds.manUniET) as EditText).getText().toString()
                    // "0" is sent when the first nationality button is selected, and "1"
                    // otherwise.
                    input.manNationality = if ((fragment.findCachedViewById(ViewIds.manNationalityRB1) as RadioButton).isChecked) "0" else "1"
                    // Both parties' census registers are always sent, whatever the nationality
                    // choice, taken from manSiteId and womanSiteId.
                    input.byManCensusRegister = java.lang.String.valueOf(fragment.manSiteId)
                    // The parties' contact numbers are sent as typed, and under relationshipRB1
                    // they may be empty.
                    input.bymanContactNumber = (fragment.findCachedViewById(ViewIds.byManPhoneET) as EditText).getText().toString()
                    input.womanPersonId = (fragment.findCachedViewById(ViewIds.womanUniET) as EditText).getText().toString()
                    // Party B's nationality follows the same "0"/"1" rule as party A's.
                    input.womanNationality = if ((fragment.findCachedViewById(ViewIds.womanNationalityRB1) as RadioButton).isChecked) "0" else "1"
                    input.byWomanCensusRegister = java.lang.String.valueOf(fragment.womanSiteId)
                    input.byWomanContactNumber = (fragment.findCachedViewById(ViewIds.byWomanPhoneET) as EditText).getText().toString()
                    // The presenter was assigned a few lines above, so the !! holds on this path.
                    fragment.presenter!!.applyReservation(input)
                } else {
                    // Reached when the date or the time is still empty, after every other check
                    // has passed.
                    message = "請選擇預約日期時間"
                    val activity = fragment.activity ?: return
                    customMsgDialog = CustomMsgDialog(activity)
                    customMsgDialog.setTitleText(activity.getString(R.string.dialog_title_string))
                    customMsgDialog.setContentText(message)
                    customMsgDialog.show()
                    return
                }
            }
            else -> {
                // An unrecognized flag falls back to the same phone-format hint as flag 0.
                message = "參考格式：\n有分機：(02)12345678#1234\n無分機：(02)12345678\n手機：0900123456"
                customMsgDialog = CustomMsgDialog(fragment.activity)
                customMsgDialog.setTitleText("提示")
                customMsgDialog.setContentText(message)
                customMsgDialog.show()
            }
        }
    }
}
