/*
 * Routes every tap on the account-creation screen through one listener, with the action code given
 * at construction choosing the behaviour: closing the screen, opening the privacy page, toggling
 * password visibility, starting the birth-date picker, refreshing the validation image, or
 * validating the form and submitting it. The birth-date picker hands off to DateSpinnerListener,
 * which stores the tapped Minguo year on the activity before the month step. The picker chain
 * fills birthYear, birthMonth and birthDay, and CLICK_NEXT later reads them, treating 0 as unset.
 * Form checks run in a fixed order and stop at the first failure with one CustomMsgDialog, so only
 * a fully valid form reaches presenter.accountApi.createUser.
 */
package app.handlers

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Intent
import android.os.Build
import android.text.method.PasswordTransformationMethod
import android.util.Patterns
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatCheckBox
import app.account.AccountPresenter
import app.common.CustomMsgDialog
import app.common.SessionPrefs
import app.common.TaiwanIdValidator
import tw.gov.draronor.mydata.R.id as ViewIds
import app.util.DialogHelper
import java.util.Calendar
import java.util.Locale
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.StartApplication
import tw.gov.draronor.mydata.Util.ValidationCode
import tw.gov.draronor.mydata.activity.CreateAccActivity
import tw.gov.draronor.mydata.activity.PrivacyWebActivity

/**
 * The activity and action code are fixed at construction, and every click reads fields and state
 * through that activity, not through the clicked view passed to onClick.
 */
class CreateAccClickListener(
    val activity: CreateAccActivity,
    val action: Int
) : View.OnClickListener {

    /**
     * Action codes the constructor accepts; any value outside 0 to 7 falls to the final else
     * branch of onClick.
     */
    companion object {
        private const val BACK = 0
        private const val CANCEL = 1
        private const val CLOSE_DIALOG = 2
        private const val EXPLAIN = 3
        private const val SHOW_PWD = 4
        private const val CLICK_BIRTH = 5
        private const val CLICK_REFRESH = 6
        private const val CLICK_NEXT = 7
    }

    override fun onClick(v: View?) {
        when (action) {
            BACK -> activity.finish()
            CANCEL -> activity.finish()
            CLOSE_DIALOG -> activity.finish()
            EXPLAIN -> activity.startActivity(
                Intent(
                    activity,
                    PrivacyWebActivity::class.java
                )
            )

            SHOW_PWD -> {
                // isPasswordVisible describes the state before this tap. When it is true, both
                // fields are masked again and the closed-eye icon is shown; otherwise the mask is
                // removed and the open-eye icon is shown. The flag is flipped only after both
                // fields and the icon have been updated.
                if (activity.isPasswordVisible) {
                    (activity.findCachedViewById(ViewIds.pwET) as EditText)
                        .transformationMethod = PasswordTransformationMethod()
                    (activity.findCachedViewById(ViewIds.confirmPWET) as EditText)
                        .transformationMethod = PasswordTransformationMethod()
                    (activity.findCachedViewById(ViewIds.showPwBtn) as ImageView).setImageResource(
                        R.drawable.icon_c_eye
                    )
                } else {
                    (activity.findCachedViewById(ViewIds.pwET) as EditText).transformationMethod = null
                    (activity.findCachedViewById(ViewIds.confirmPWET) as EditText).transformationMethod = null
                    (activity.findCachedViewById(ViewIds.showPwBtn) as ImageView).setImageResource(
                        R.drawable.icon_o_eye
                    )
                }
                // Moving the selection to the end of each field keeps the cursor after the last
                // character once the transformation method has been swapped.
                activity.isPasswordVisible = !activity.isPasswordVisible
                (activity.findCachedViewById(ViewIds.pwET) as EditText).setSelection(
                    (activity.findCachedViewById(ViewIds.pwET) as EditText).text.toString().length
                )
                (activity.findCachedViewById(ViewIds.confirmPWET) as EditText).setSelection(
                    (activity.findCachedViewById(ViewIds.confirmPWET) as EditText).text.toString().length
                )
            }

            CLICK_BIRTH -> {
                // Clearing the stored date first means that if a picker dialog is dismissed
                // part-way, at least one of birthYear, birthMonth or birthDay stays 0, and
                // CLICK_NEXT then rejects the form with the birth-date prompt.
                activity.birthYear = 0
                activity.birthMonth = 0
                activity.birthDay = 0
                (activity.findCachedViewById(ViewIds.birthET) as EditText).setText("")
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = System.currentTimeMillis()
                // Years are offered in the Minguo calendar (Gregorian year - 1911), newest first
                val currentRocYear = calendar[Calendar.YEAR] - 1911
                var i: Int
                // There is one entry per Minguo year, from the current year down to year 1. In
                // 2024, currentRocYear is 113: index 0 is 民國113年(西元2024年) and index 112 is
                // 民國1年(西元1912年).
                val yearStr: Array<CharSequence?> = arrayOfNulls(
                    currentRocYear
                )
                i = 0
                while (i < currentRocYear) {
                    val rocYear = currentRocYear - i
                    yearStr[i] = "民國" + rocYear + "年" + "(西元" + (rocYear + 1911) + "年)"
                    i++
                }
                val builder = AlertDialog.Builder(activity)
                // currentRocYear is passed as the base so the tapped index maps back to base - which.
                // Mode 0 chains to the month list.
                builder.setItems(yearStr, DateSpinnerListener(currentRocYear, 0, activity))
                builder.create().show()
            }

            // Asks the ValidationCode view for a new code; the CLICK_NEXT check compares the typed
            // text against whatever code the view holds at that moment.
            CLICK_REFRESH -> (activity.findCachedViewById(ViewIds.validationCode) as ValidationCode).refresh()
            // Each branch below tests one rule, and the first one that fails shows a dialog and
            // ends the click. The order is: ID present and valid, account present, 6 to 10 long
            // and mixing letters and digits, birth date chosen, email present and well-formed,
            // password present and 6 to 10 long, no two of ID, account and password equal,
            // confirmation present and matching, validation code present and matching, and finally
            // the privacy box checked.
            CLICK_NEXT -> when {
                DialogHelper.textLength(activity.findCachedViewById(ViewIds.uniET) as EditText) == 0 -> {
                    val uniStateDialog = CustomMsgDialog(activity)
                    uniStateDialog.setTitleText(activity.getString(R.string.dialog_title_string))
                    uniStateDialog.setContentText("請輸入國民身分證統一編號")
                    uniStateDialog.show()
                }

                else -> {
                    // The ID is uppercased and written back into the field before validation, so
                    // lowercase letters are accepted. Every later read of uniET, including the
                    // value passed to uuidFor and createUser, sees the uppercased text.
                    val uni = (activity.findCachedViewById(ViewIds.uniET) as EditText)
                        .text
                        .toString().uppercase(Locale.getDefault())
                    (activity.findCachedViewById(ViewIds.uniET) as EditText).setText(uni)
                    val validator = TaiwanIdValidator()
                    // Any exception thrown by validate counts as an invalid ID. The explicit
                    // return is needed because this check sits in a try block rather than in a
                    // when branch.
                    try {
                        validator.validate(uni)
                    } catch (ex: Exception) {
                        val uniStateDialog = CustomMsgDialog(activity)
                        uniStateDialog.setTitleText(activity.getString(R.string.dialog_title_string))
                        uniStateDialog.setContentText("請輸入正確之國民身分證統一編號")
                        uniStateDialog.show()
                        return
                    }
                    when {
                        DialogHelper.textLength(activity.findCachedViewById(ViewIds.accET) as EditText) == 0 -> {
                            val accStateDialog = CustomMsgDialog(activity)
                            accStateDialog.setTitleText(activity.getString(R.string.dialog_title_string))
                            accStateDialog.setContentText("請輸入帳號")
                            accStateDialog.show()
                        }

                        // Account lengths from 6 to 10 inclusive, as reported by
                        // DialogHelper.textLength, pass; for example, 5 or 11 characters lands in
                        // this branch.
                        DialogHelper.textLength(activity.findCachedViewById(ViewIds.accET) as EditText) < 6 ||
                                DialogHelper.textLength(activity.findCachedViewById(ViewIds.accET) as EditText) > 10 -> {
                            val accLength = CustomMsgDialog(activity)
                            accLength.setTitleText(activity.getString(R.string.dialog_title_string))
                            accLength.setContentText("帳號長度不符，請輸入6-10碼英數字")
                            accLength.show()
                        }

                        else -> {
                            val accAlpha =
                                (activity.findCachedViewById(ViewIds.accET) as EditText).text.toString()
                            // The loop records whether at least one digit and at least one letter
                            // occur anywhere in the account. "abcdef" and "123456" are rejected,
                            // while "abc123" passes. Character.isLetter counts any Unicode letter,
                            // not only A to Z.
                            var hasDigit = false
                            var hasLetter = false
                            for (j in accAlpha.indices) {
                                if (Character.isDigit(accAlpha[j])) hasDigit = true
                                if (Character.isLetter(accAlpha[j])) hasLetter = true
                            }
                            if (!hasDigit || !hasLetter) {
                                val accLetter = CustomMsgDialog(activity)
                                accLetter.setTitleText(activity.getString(R.string.dialog_title_string))
                                accLetter.setContentText("帳號需包含字母、數字")
                                accLetter.show()
                                return
                            }
                            when {
                                // A zero in any part means the picker chain was not completed
                                // after the last CLICK_BIRTH reset.
                                activity.birthYear == 0 || activity.birthMonth == 0 || activity.birthDay == 0 -> {
                                    val birthDateDialog = CustomMsgDialog(activity)
                                    birthDateDialog.setTitleText(activity.getString(R.string.dialog_title_string))
                                    birthDateDialog.setContentText("請選擇出生年月日")
                                    birthDateDialog.show()
                                }

                                DialogHelper.textLength(activity.findCachedViewById(ViewIds.emailET) as EditText) == 0 -> {
                                    val emailEtyDialog = CustomMsgDialog(activity)
                                    emailEtyDialog.setTitleText(activity.getString(R.string.dialog_title_string))
                                    emailEtyDialog.setContentText("請輸入電子信箱")
                                    emailEtyDialog.show()
                                }

                                // matches() requires the whole untrimmed text to fit
                                // Patterns.EMAIL_ADDRESS, so leading or trailing spaces also land
                                // in this branch.
                                !Patterns.EMAIL_ADDRESS.matcher(
                                    (activity.findCachedViewById(ViewIds.emailET) as EditText).text.toString()
                                ).matches() -> {
                                    val errorMessage =
                                        activity.getString(R.string.email_format_error_hint)
                                    val emailFormatDialog = CustomMsgDialog(activity)
                                    emailFormatDialog.setTitleText(activity.getString(R.string.dialog_title_string))
                                    emailFormatDialog.setContentText(errorMessage)
                                    emailFormatDialog.show()
                                }

                                (activity.findCachedViewById(ViewIds.pwET) as EditText).text.toString()
                                    .trim().isEmpty() -> {
                                    val pwdNull = CustomMsgDialog(activity)
                                    pwdNull.setTitleText(activity.getString(R.string.dialog_title_string))
                                    pwdNull.setContentText("請輸入密碼")
                                    pwdNull.show()
                                }

                                (activity.findCachedViewById(ViewIds.pwET) as EditText).text.toString()
                                    .trim().length < 6 ||
                                        (activity.findCachedViewById(
                                            ViewIds.pwET
                                        ) as EditText).text.toString()
                                            .trim().length > 10 -> {
                                    // Reached when the trimmed password is shorter than 6 or
                                    // longer than 10 characters; for example, "  abc12  " trims to
                                    // 5 characters and lands here.
                                    val pwdRangeDialog = CustomMsgDialog(activity)
                                    pwdRangeDialog.setTitleText(activity.getString(R.string.dialog_title_string))
                                    pwdRangeDialog.setContentText(
                                        "密碼長度不符，請輸入6-10碼英數字，大小寫有別，且不得與帳號相同"
                                    )
                                    pwdRangeDialog.show()
                                }

                                (activity.findCachedViewById(ViewIds.uniET) as EditText).text.toString().equals(
                                    (activity.findCachedViewById(ViewIds.accET) as EditText).text.toString(),
                                    ignoreCase = true
                                ) || (activity.findCachedViewById(ViewIds.uniET) as EditText).text.toString().equals(
                                    (activity.findCachedViewById(ViewIds.pwET) as EditText).text.toString(),
                                    ignoreCase = true
                                ) || (activity.findCachedViewById(ViewIds.accET) as EditText).text.toString().equals(
                                    (activity.findCachedViewById(ViewIds.pwET) as EditText).text.toString(),
                                    ignoreCase = true
                                ) -> {
                                    // Reached when any pair among ID, account and password is
                                    // equal ignoring case, using the untrimmed text; for example,
                                    // account "abc123" with password "ABC123" lands here.
                                    val sameDialog = CustomMsgDialog(activity)
                                    sameDialog.setTitleText(activity.getString(R.string.dialog_title_string))
                                    sameDialog.setContentText("統號/帳號/密碼，不可以相同")
                                    sameDialog.show()
                                }

                                (activity.findCachedViewById(ViewIds.confirmPWET) as EditText).text.toString()
                                    .trim().isEmpty() -> {
                                    val confirmDialog = CustomMsgDialog(activity)
                                    confirmDialog.setTitleText(activity.getString(R.string.dialog_title_string))
                                    confirmDialog.setContentText("請輸入確認密碼")
                                    confirmDialog.show()
                                }

                                (activity.findCachedViewById(ViewIds.pwET) as EditText).text.toString()
                                        != (activity.findCachedViewById(ViewIds.confirmPWET) as EditText).text.toString() -> {
                                    // Unlike the sameness check above, this comparison is exact
                                    // and case-sensitive on the untrimmed text, so "Abc123"
                                    // against "abc123" lands here.
                                    val mismatch = CustomMsgDialog(activity)
                                    mismatch.setTitleText(activity.getString(R.string.dialog_title_string))
                                    mismatch.setContentText("密碼與確認密碼不一致")
                                    mismatch.show()
                                }

                                (activity.findCachedViewById(ViewIds.validET) as EditText).text.toString()
                                    .trim().isEmpty() -> {
                                    val validMissing = CustomMsgDialog(activity)
                                    validMissing.setTitleText(activity.getString(R.string.dialog_title_string))
                                    validMissing.setContentText("請輸入驗證碼")
                                    validMissing.show()
                                }

                                !(activity.findCachedViewById(ViewIds.validationCode) as ValidationCode)
                                    .code.equals(
                                        (activity.findCachedViewById(ViewIds.validET) as EditText).text.toString()
                                    ) -> {
                                    // The typed code must equal the view's current code exactly;
                                    // the untrimmed input is compared with String equals.
                                    val incorrectCode = CustomMsgDialog(activity)
                                    incorrectCode.setTitleText(activity.getString(R.string.dialog_title_string))
                                    incorrectCode.setContentText("驗證碼錯誤")
                                    incorrectCode.show()
                                }

                                (activity.findCachedViewById(ViewIds.privacyCheckBox) as AppCompatCheckBox)
                                    .isChecked -> {
                                    // === 這裡進入註冊流程 ===
                                    activity.progressDialog = ProgressDialog.show(
                                        activity,
                                        "",
                                        activity.resources.getString(R.string.data_loading_string),
                                        true,
                                        false
                                    )

                                    // The location comes from the launching intent's "loc" extra
                                    // when it is present, and a fixed default city is used
                                    // otherwise.
                                    val loc = if (activity.intent.hasExtra("loc")) {
                                        activity.intent.getStringExtra("loc")!!
                                    } else {
                                        "新北市"
                                    }

                                    (activity.application as StartApplication)
                                        .fetchFcmToken()

                                    // Birthday as zero-padded yyyMMdd (Minguo year)
                                    val birthday = (if (activity.birthYear < 10) "00" else (if (activity.birthYear < 100) "0" else "")) +
                                            activity.birthYear.toString() +
                                            (if (activity.birthMonth < 10) "0" else "") + activity.birthMonth +
                                            (if (activity.birthDay < 10) "0" else "") + activity.birthDay

                                    // With birthYear 85, birthMonth 3 and birthDay 7, the birthday
                                    // above is "0850307". Year 5 is padded to "005" and year 113
                                    // is used as is. presenter!! throws if the activity has no
                                    // presenter.
                                    val presenter = activity.presenter!!
                                    val uni = (activity.findCachedViewById(ViewIds.uniET) as EditText).text.toString()
                                    val email = (activity.findCachedViewById(ViewIds.emailET) as EditText).text.toString()
                                    val account = (activity.findCachedViewById(ViewIds.accET) as EditText).text.toString()
                                    val password = (activity.findCachedViewById(ViewIds.pwET) as EditText).text.toString()
                                    val confirm = (activity.findCachedViewById(ViewIds.confirmPWET) as EditText).text.toString()

                                    // The uuid is derived from the uppercased ID and stored on the
                                    // presenter before createUser runs, so the presenter holds the
                                    // same value that is sent.
                                    val uuid = AccountPresenter.uuidFor(uni)
                                    presenter.uuid = uuid
                                    val devicename = Build.BRAND

                                    // The token is read with an empty-string default;
                                    // requireNotNull throws IllegalArgumentException if the lookup
                                    // still returns null.
                                    val devicetoken = SessionPrefs.instance.prefs
                                        .getString("DEVICE_TOKEN_CODE", "")
                                    requireNotNull(devicetoken)

                                    // The same presenter that owns accountApi is passed as the
                                    // last argument. The progress dialog shown above was created
                                    // as not cancelable, so the user cannot dismiss it from this
                                    // screen.
                                    presenter.accountApi.createUser(
                                        uni,
                                        birthday,
                                        email,
                                        account,
                                        password,
                                        devicename,
                                        uuid,
                                        devicetoken,
                                        loc,
                                        presenter
                                    )
                                }

                                else -> {
                                    // Reached only when every other check passed but the privacy
                                    // checkbox is unchecked.
                                    val privacyDialog = CustomMsgDialog(activity)
                                    privacyDialog.setTitleText(activity.getString(R.string.dialog_title_string))
                                    privacyDialog.setContentText("欲建立帳號，您必須閱讀並同意「隱私權存取政策」")
                                    privacyDialog.show()
                                }
                            }
                        }
                    }
                }
            }

            else -> {
                // Action codes outside 0 to 7 show the account and password hint. Its title is set
                // directly on titleView rather than through setTitleText.
                val hintDialog = CustomMsgDialog(activity)
                hintDialog.titleView.text = "提示"
                val hint = activity.getString(R.string.acc_pwd_hint)
                hintDialog.contentView.text = hint
                hintDialog.show()
            }
        }
    }
}
