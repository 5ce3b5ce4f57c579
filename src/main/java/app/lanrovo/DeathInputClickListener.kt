/*
 * Routes every tap on the death-registration input screen to one of thirteen actions, chosen by
 * the code the listener was built with. Most codes only show an example message, set the two
 * transfer radio buttons, open the photo chooser or leave the screen. NEXT reads the form straight
 * from the activity's views and runs its checks in a fixed order, stopping at the first failure
 * with a dialog. When every check passes, it fills an OBRegisterInput and sends it through a new
 * RisApiPresenter, which it stores on the activity together with the loading dialog. The
 * activity's photoBitmap must already be set when the labor flag is "1", and its areaCode is read
 * as it stands.
 */
package app.lanrovo

import android.Manifest
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.util.Base64
import android.util.Patterns
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatCheckBox
import app.account.RisApiPresenter
import app.callback.GatewayClient
import app.common.CustomMsgDialog
import app.common.LoginHintHelper
import app.common.TaiwanIdValidator
import androidx.core.content.ContextCompat
import app.handlers.PhotoChooserClickListener
import androidx.core.app.ActivityCompat
import text.StringUtils
import app.util.DialogHelper
import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.activity.MyBid.OnlineBid.OBDeathInputActivity
import tw.gov.draronor.mydata.domain.OBRegisterInput
import tw.gov.draronor.mydata.myBid.MyBidMainActivity

/**
 * One listener instance serves one button; `action` picks the branch from the companion codes, and
 * any unknown code falls through to the `else` branch, which selects the finance transfer.
 */
class DeathInputClickListener(val activity: OBDeathInputActivity, val action: Int) : View.OnClickListener {

    /**
     * Handles one tap by running only the branch for this listener's action. Every failing check
     * in NEXT shows a dialog and returns at once, so each tap shows at most one message, and
     * nothing is sent until all checks pass.
     */
    override fun onClick(view: View) {

        // Declared once for the whole method and reassigned by each failing check just before its
        // dialog is shown; neither keeps a value from one tap to the next.
        var mDialog: CustomMsgDialog?
        var errMsg: String?

        when (action) {
            BACK -> {   // 取消
                // Finishes the screen without reading or keeping anything typed into the form.
                activity.finish()
            }

            POST_OFFICE -> {
                // Both buttons are set explicitly so that only one of the two transfer methods
                // reads as checked.
                activity.findViewById<RadioButton>(R.id.financeBtn).setChecked(false)
                activity.findViewById<RadioButton>(R.id.postOfficeBtn).setChecked(true)
            }

            FINANCE_EX -> {
                // Only shows a message from the string resource; no form state changes.
                activity.showMessageDialog(activity.getString(R.string.example_finance_info))
            }

            POST_OFFICE_EX -> {
                activity.showMessageDialog(activity.getString(R.string.example_post_office_info))
            }

            UPLOAD_FIN -> {
                // Without camera permission, no chooser is shown on this tap; only the permission
                // request with code 1001 is made.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    // The chooser's entries come from the get_image_fun array resource, and the
                    // tapped position is handled by PhotoChooserClickListener, built here with the
                    // activity and the code 1.
                    val items = activity.resources.getStringArray(R.array.get_image_fun)
                    val title = activity.getString(R.string.choose_upload_or_take_pic)
                    val cl : DialogInterface.OnClickListener = PhotoChooserClickListener(activity, 1)
                    val builder = AlertDialog.Builder(activity).setItems(items,cl).setTitle(title)
                    // A new dialog is built on every tap; nothing is kept for reuse.
                    builder.create().show()
                } else ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA), 1001)
            }

            NEXT -> {
                // The upper-cased text is written back so that the field and the value sent at
                // submit match what was validated.
                val applierText = activity.findViewById<EditText>(R.id.uniET).text.toString().uppercase()
                activity.findViewById<EditText>(R.id.uniET).setText(applierText)
                // A new validator is made for each tap, and it reports its verdict only by whether
                // validate throws.
                val taiwanIdValidator = TaiwanIdValidator()
                try {
                    // Any exception from the validator counts as an invalid number and stops the
                    // submit.
                    taiwanIdValidator.validate(applierText)
                } catch (e: Exception) {
                    errMsg = activity.getString(R.string.input_correct_num)
                    // The dialog gets errMsg when it is created, and then its title and content
                    // are set explicitly, so it shows the common dialog title over the
                    // invalid-number text; every failed check below follows the same three steps.
                    mDialog = DialogHelper.createDialog("getString(R.string.input_correct_num)", errMsg, activity)
                    mDialog.setTitleText(activity.getString(R.string.dialog_title_string))
                    mDialog.setContentText(errMsg)
                    mDialog.show()
                    // Returning here skips every later check and the submit, so the user fixes one
                    // field per attempt.
                    return
                }


                // At least one phone number is required. When checkEmpty gives 0 for both fields,
                // submit stops here.
                if (DialogHelper.checkEmpty(activity.findViewById<EditText>(R.id.cellphoneET)) == 0 && DialogHelper.checkEmpty(activity.findViewById<EditText>(R.id.roomPhoneET)) == 0) {
                    // Reached only when checkEmpty gives 0 for both phone fields; the format
                    // checks in the else branch run only when at least one of them is filled.
                    errMsg = activity.getString(R.string.input_phone)
                    mDialog = DialogHelper.createDialog("getString(R.string.input_phone)", errMsg, activity)
                    mDialog.setTitleText(activity.getString(R.string.dialog_title_string))
                    mDialog.setContentText(errMsg)
                    mDialog.show()
                    return
                } else {
                    //判斷行動電話格式是否符合
                    if (activity.findViewById<EditText>(R.id.cellphoneET).text.isNotEmpty() &&
                            DialogHelper.matchesPattern(CELL_PHONE_FORMAT, DialogHelper.getInputText(activity.findViewById<EditText>(R.id.cellphoneET), "num"))) {
                    } else if (activity.findViewById<EditText>(R.id.cellphoneET).text.length > 0) {
                        // A filled cell phone must match CELL_PHONE_FORMAT, for example
                        // "0912345678". An empty one passes because the home phone may be the one
                        // given.
                        errMsg = activity.getString(R.string.cell_phone_error)
                        // A filled cell phone that matches falls into the empty first branch and
                        // passes on to the home-phone check; this dialog is for a filled one that
                        // fails the pattern.
                        mDialog = DialogHelper.createDialog("getString(R.string.cell_phone_error)", errMsg, activity)
                        mDialog.setTitleText(activity.getString(R.string.dialog_title_string))
                        mDialog.setContentText(errMsg)
                        mDialog.show()
                        return
                    }
                    //判斷市內電話格式是否符合
                    if (activity.findViewById<EditText>(R.id.roomPhoneET).text.isNotEmpty() &&
                            DialogHelper.matchesPattern(PHONE_FORMAT, DialogHelper.getInputText(activity.findViewById<EditText>(R.id.roomPhoneET), "num"))) {
                    } else if (activity.findViewById<EditText>(R.id.roomPhoneET).text.length > 0) {
                        // A filled home phone must match PHONE_FORMAT, for example "(02)12345678"
                        // or "(02)12345678#123". An empty one passes when a cell phone was given.
                        errMsg = activity.getString(R.string.phone_error)
                        mDialog = DialogHelper.createDialog("getString(R.string.phone_error)", errMsg, activity)
                        mDialog.setTitleText(activity.getString(R.string.dialog_title_string))
                        mDialog.setContentText(errMsg)
                        mDialog.show()
                        return
                    }
                }

                // The trimmed copy is never sent: applyEmail at submit reads the raw field again.
                val emailInput = StringUtils.trimText(activity.findViewById<EditText>(R.id.mailET).text.toString())

                // Emptiness is judged on the trimmed text, but the format check below reads the
                // raw field, so leading or trailing spaces fail the format.
                if (emailInput.length == 0) {
                    // An email made only of spaces trims to length 0 and gets the input message
                    // rather than the format one.
                    errMsg = activity.getString(R.string.input_email)
                    mDialog = DialogHelper.createDialog("getString(R.string.input_email)", errMsg, activity)
                    mDialog.setTitleText(activity.getString(R.string.dialog_title_string))
                    mDialog.setContentText(errMsg)
                    mDialog.show()
                    return
                } else {

                    //判斷E-mail格式是否符合
                    if (!Patterns.EMAIL_ADDRESS.matcher(activity.findViewById<EditText>(R.id.mailET).text.toString()).matches()) {
                        errMsg = activity.getString(R.string.email_format_error_hint)
                        mDialog = DialogHelper.createDialog("activity!!.getString(rid)", errMsg, activity)
                        mDialog.setTitleText(activity.getString(R.string.dialog_title_string))
                        mDialog.setContentText(errMsg)
                        mDialog.show()
                        return

                    }
                }


                val relationshipText = StringUtils.trimText(activity.findViewById<EditText>(R.id.relationshipET).text.toString())
                // Trimmed, so a field holding only spaces counts as empty.
                if (relationshipText.length == 0) {
                    errMsg = activity.getString(R.string.input_relationship)
                    mDialog = DialogHelper.createDialog("getString(R.string.input_relationship)", errMsg, activity)
                    mDialog.setTitleText(activity.getString(R.string.dialog_title_string))
                    mDialog.setContentText(errMsg)
                    mDialog.show()
                    return
                }

                // Trimmed only for the emptiness test; the untrimmed text is what gets upper-cased
                // and validated below.
                val deadUniText = StringUtils.trimText(activity.findViewById<EditText>(R.id.deadUniET).text.toString())
                if (deadUniText.length == 0) {
                    errMsg = activity.getString(R.string.input_death_num)
                    mDialog = DialogHelper.createDialog("getString(R.string.input_death_num)", errMsg, activity)
                    mDialog.setTitleText(activity.getString(R.string.dialog_title_string))
                    mDialog.setContentText(errMsg)
                    mDialog.show()
                    return
                } else {

                    // The deceased's number is upper-cased and written back, the same as the
                    // applicant's, before it is validated.
                    val deadPersonId = activity.findViewById<EditText>(R.id.deadUniET).text.toString().uppercase()
                    activity.findViewById<EditText>(R.id.deadUniET).setText(deadPersonId)
                    val deadIdValidator = TaiwanIdValidator()
                    try {
                        deadIdValidator.validate(deadPersonId)
                    } catch (e: Exception) {
                        // The deceased's number has its own message, separate from the
                        // applicant's, so the user can tell which of the two numbers failed.
                        errMsg = activity.getString(R.string.input_death_correct_num)
                        mDialog = DialogHelper.createDialog("getString(R.string.input_death_correct_num)", errMsg, activity)
                        mDialog.setTitleText(activity.getString(R.string.dialog_title_string))
                        mDialog.setContentText(errMsg)
                        mDialog.show()
                        return
                    }
                }

                // The death-certificate organisation is only required to be present: a trimmed
                // blank counts as missing, and no format is checked.
                val deathCertificateOrgText = StringUtils.trimText(activity.findViewById<EditText>(R.id.deathCertificateOrgET).text.toString())
                if (deathCertificateOrgText.length == 0) {
                    errMsg = activity.getString(R.string.input_place)
                    mDialog = DialogHelper.createDialog("getString(R.string.input_place)", errMsg, activity)
                    mDialog.setTitleText(activity.getString(R.string.dialog_title_string))
                    mDialog.setContentText(errMsg)
                    mDialog.show()
                    return
                }

                //全民健康
                val healthCareFlag = if (activity.findViewById<RadioGroup>(R.id.healthCareGroup).checkedRadioButtonId == activity.findViewById<RadioButton>(R.id.healthCareAgreeBtn).id) "1" else "2"
                // Each flag is "1" only when its agree button is the group's checked one. Any
                // other state, including no selection, gives "2".
                val insuranceFlag = if (activity.findViewById<RadioGroup>(R.id.insuranceGroup).checkedRadioButtonId == activity.findViewById<RadioButton>(R.id.insuranceAgreeBtn).id) "1" else "2"
                // All three flags are computed before the labor-only checks, so the same values
                // feed both the validation and the OBRegisterInput below.
                val laborFlag = if (activity.findViewById<RadioGroup>(R.id.laborGroup).checkedRadioButtonId == activity.findViewById<RadioButton>(R.id.laborAgreeBtn).id) "1" else "2"

                // Address, payment method and photo are required only when the labor flag is "1".
                // Otherwise those fields are neither checked nor sent.
                if (laborFlag == "1") {
                    // The finance and post office checks both run when their button is checked
                    errMsg = when {
                        // `when` takes the first true branch, so only one message is shown. The
                        // address comes first, and each emptiness check comes before its length
                        // check so that an empty field gets the "input" message rather than the
                        // length one.
                        activity.findViewById<TextView>(R.id.city).text.isEmpty() || activity.findViewById<TextView>(R.id.area).text.isEmpty() || activity.findViewById<EditText>(R.id.addressEdit).text.isEmpty() -> activity.getString(R.string.input_address)
                        // The finance rules run in this order: bank code empty, bank code shorter
                        // than 3, account empty, account shorter than 8, then photo missing.
                        activity.findViewById<RadioButton>(R.id.financeBtn).isChecked && activity.findViewById<EditText>(R.id.financeNumEdit).text.isEmpty() -> activity.getString(R.string.input_fin_num)
                        // A code of exactly three characters passes, so "812" is accepted and "81"
                        // gets the length message even if the account is also empty.
                        activity.findViewById<RadioButton>(R.id.financeBtn).isChecked && activity.findViewById<EditText>(R.id.financeNumEdit).text.length < 3 -> activity.getString(R.string.fin_num_length_3)
                        activity.findViewById<RadioButton>(R.id.financeBtn).isChecked && activity.findViewById<EditText>(R.id.financeAccEdit).text.isEmpty() -> activity.getString(R.string.input_fin_acc)
                        // Only the minimum of 8 characters is enforced here.
                        activity.findViewById<RadioButton>(R.id.financeBtn).isChecked && activity.findViewById<EditText>(R.id.financeAccEdit).text.length < 8 -> activity.getString(R.string.fin_acc_length_8_14)
                        // Both transfer methods require the same photoBitmap. The photo check
                        // comes after the method's number checks, so number errors are reported
                        // first.
                        activity.findViewById<RadioButton>(R.id.financeBtn).isChecked && activity.photoBitmap == null -> activity.getString(R.string.input_fin_photo)
                        // Checked only when postOfficeBtn is checked, so a finance account typed
                        // earlier is ignored on this path.
                        activity.findViewById<RadioButton>(R.id.postOfficeBtn).isChecked && activity.findViewById<EditText>(R.id.postOfficeAccEdit).text.isEmpty() -> activity.getString(R.string.input_post_office_acc)
                        // A post office account shorter than 14 characters is rejected.
                        activity.findViewById<RadioButton>(R.id.postOfficeBtn).isChecked && activity.findViewById<EditText>(R.id.postOfficeAccEdit).text.length < 14 -> activity.getString(R.string.post_office_acc_length_14)
                        // The post office path has no bank code field to check; the fixed code is
                        // supplied at submit instead.
                        activity.findViewById<RadioButton>(R.id.postOfficeBtn).isChecked && activity.photoBitmap == null -> activity.getString(R.string.input_post_office_photo)
                        // This runs last, so when neither method is checked the method-specific
                        // rules above are all false and this one fires.
                        !(activity.findViewById<RadioButton>(R.id.financeBtn).isChecked || activity.findViewById<RadioButton>(R.id.postOfficeBtn).isChecked) -> activity.getString(R.string.choose_pay_method)
                        else -> null
                    }

                    // errMsg is null only when the when fell through to else, which means every
                    // labor-only rule passed.
                    if (errMsg != null) {
                        mDialog = DialogHelper.createDialog("activity!!.getString(rid)", errMsg, activity)
                        mDialog?.setTitleText(activity.getString(R.string.dialog_title_string))
                        mDialog?.setContentText(errMsg)
                        mDialog?.show()
                        // Returning here also skips the declaration check, so the checkbox message
                        // appears only after the labor fields are valid.
                        return
                    }
                }

                // 檢查兩個必勾資訊
                if (activity.findViewById<AppCompatCheckBox>(R.id.personCheck).isChecked && activity.findViewById<CheckBox>(R.id.organCheck).isChecked) {
                    // The presenter and the non-cancelable loading dialog are created only after
                    // every check has passed and both declaration boxes are ticked.
                    activity.presenter = RisApiPresenter(activity, GatewayClient(activity))
                    // Kept on the activity as loadingDialog so that code outside this listener can
                    // reach it; the indeterminate flag shows a spinner rather than a progress
                    // value.
                    activity.loadingDialog = ProgressDialog.show(activity, "", activity.resources.getString(R.string.data_loading_string), true, false)
                    // Fields are copied one by one from the views and from the flags computed
                    // above; the labor fields are set only inside the laborFlag block.
                    val registerInput = OBRegisterInput()
                    // Already upper-cased by the write-back at the start of NEXT.
                    registerInput.applyPersonId = activity.findViewById<EditText>(R.id.uniET).text.toString()
                    // applyDate comes from LoginHintHelper.getRocDate, while applyTime is
                    // formatted here from the device clock.
                    registerInput.applyDate = LoginHintHelper.getRocDate()
                    // Local time as six digits, for example 14:05:09 gives "140509".
                    registerInput.applyTime = SimpleDateFormat("HHmmss").format(Date(System.currentTimeMillis()))
                    // Both phone numbers are sent as typed, so the one left empty goes as an empty
                    // string.
                    registerInput.phoneNumber = activity.findViewById<EditText>(R.id.roomPhoneET).text.toString()
                    registerInput.applyCellPhone = activity.findViewById<EditText>(R.id.cellphoneET).text.toString()
                    registerInput.applyEmail = activity.findViewById<EditText>(R.id.mailET).text.toString()
                    // Upper-cased earlier by the write-back in the death-number check.
                    registerInput.deadPersonId = activity.findViewById<EditText>(R.id.deadUniET).text.toString()
                    // relationship and deathCertificateOrg are sent untrimmed, even though their
                    // emptiness was judged on the trimmed text.
                    registerInput.relationship = activity.findViewById<EditText>(R.id.relationshipET).text.toString()
                    registerInput.deathCertificateOrg = activity.findViewById<EditText>(R.id.deathCertificateOrgET).text.toString()
                    // nhiFlag, liaFlag and bliFlag receive the "1" or "2" values from the health
                    // care, insurance and labor groups.
                    registerInput.nhiFlag = healthCareFlag
                    registerInput.liaFlag = insuranceFlag
                    registerInput.bliFlag = laborFlag
                    if (laborFlag == "1") {
                        // areaCode is read from the activity as it stands; the check above looked
                        // only at the city and area labels, not at this field.
                        registerInput.bliAreaCode = activity.areaCode
                        registerInput.bliStreetDoorplate = activity.findViewById<EditText>(R.id.addressEdit).text.toString()
                        // The validation above already requires one method when the labor flag is
                        // "1", so this path yields "1" or "2".
                        registerInput.bliTransferType = if (activity.findViewById<RadioButton>(R.id.financeBtn).isChecked) "1" else if (activity.findViewById<RadioButton>(R.id.postOfficeBtn).isChecked) "2" else "-1"
                        // Only the finance path takes the bank code from the form. Otherwise the
                        // fixed "700" is sent.
                        registerInput.bliBankCode = if (registerInput.bliTransferType == "1") activity.findViewById<EditText>(R.id.financeNumEdit).text.toString() else "700"
                        // Follows the transfer-type choice: the finance account goes with type
                        // "1", and the post office account with type "2".
                        registerInput.bliAccountNo = if (activity.findViewById<RadioButton>(R.id.financeBtn).isChecked) {
                            activity.findViewById<EditText>(R.id.financeAccEdit).text.toString()
                        } else if (activity.findViewById<RadioButton>(R.id.postOfficeBtn).isChecked) {
                            activity.findViewById<EditText>(R.id.postOfficeAccEdit).text.toString()
                        } else "-1"
                        // photoBitmap is non-null here, because the rules above reject a missing
                        // photo for whichever method is checked.
                        val drawable = BitmapDrawable(activity.resources, activity.photoBitmap)
                        val bitmap = drawable.bitmap
                        // The stream is held only in memory and is read once by toByteArray below.
                        val baos = ByteArrayOutputStream()
                        // Quality 100 is the highest JPEG setting, and JPEG stores no alpha, so
                        // any transparency in the photo is lost.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
                        // NO_WRAP keeps the Base64 on one line inside the data URI. Base64 grows
                        // the JPEG by 4/3, so 30,000 bytes become 40,000 characters.
                        registerInput.uploadFileStr = "data:image/jpeg;base64," + Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP)
                    }
                    // The presenter was assigned just above, so `!!` holds on this path.
                    activity.presenter!!.applyDeathRegister(registerInput)

                } else {
                    // Reached when either declaration box is unticked; nothing is sent.
                    errMsg = activity.getString(R.string.declaration_check_hint)
                    // The dialog uses the common title; on this path no loading dialog or
                    // presenter has been created.
                    mDialog = DialogHelper.createDialog("activity!!.getString(rid)", errMsg, activity)
                    mDialog.setTitleText(activity.getString(R.string.dialog_title_string))
                    mDialog.setContentText(errMsg)
                    mDialog.show()
                }

            }

            MYBID_ACTION -> {
                // Returns to MyBidMainActivity instead of just finishing, as BACK does.
                val mainIntent = Intent(activity, MyBidMainActivity::class.java)
                // CLEAR_TOP removes the activities above an existing MyBidMainActivity in the
                // task, and this screen is then finished as well.
                mainIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                activity.startActivity(mainIntent)
                activity.finish()
            }

            PHONE_EXAMPLE -> {
                // PHONE_EXAMPLE, DEATH_PLACE and APPLICANT_RELATION each only show their example
                // text, like FINANCE_EX.
                activity.showMessageDialog(activity.getString(R.string.example_death_phone))
            }

            DEATH_PLACE -> {
                activity.showMessageDialog(activity.getString(R.string.example_death_place))
            }

            APPLICANT_RELATION -> {
                activity.showMessageDialog(activity.getString(R.string.example_death_relationship))
            }

            WITHOUT_LABOR_INSURANCE -> {
                // RadioGroup.check fires the group's OnCheckedChangeListener with the not-agree
                // id.
                activity.findViewById<RadioGroup>(R.id.laborGroup).check(activity.findViewById<RadioButton>(R.id.laborNotAgreeBtn).id)
            }

            FINANCE_CHECK -> {
                // Sets the pair to finance, the same end state as the else branch; POST_CHECK
                // below gives the same state as POST_OFFICE.
                activity.findViewById<RadioButton>(R.id.financeBtn).isChecked = true
                activity.findViewById<RadioButton>(R.id.postOfficeBtn).setChecked(false)
            }

            POST_CHECK -> {
                activity.findViewById<RadioButton>(R.id.financeBtn).isChecked = false
                activity.findViewById<RadioButton>(R.id.postOfficeBtn).setChecked(true)

            }

            else -> {
                // Unknown action codes default to the finance transfer.
                activity.findViewById<RadioButton>(R.id.financeBtn).isChecked = true
                activity.findViewById<RadioButton>(R.id.postOfficeBtn).isChecked = false


            }
        }
    }

    /**
     * Action codes must stay distinct, because `when` runs only the first branch that matches.
     */
    companion object {

        /**
         * Each code is passed as the action when a listener is built. BACK through POST_CHECK run
         * from 0 to 12 with no gaps.
         */
        const val BACK = 0
        const val POST_OFFICE = 1
        const val FINANCE_EX = 2
        const val POST_OFFICE_EX = 3
        const val UPLOAD_FIN = 4
        const val NEXT = 5
        const val MYBID_ACTION = 6
        const val PHONE_EXAMPLE = 7
        const val DEATH_PLACE = 8
        const val APPLICANT_RELATION = 9
        const val WITHOUT_LABOR_INSURANCE = 10
        const val FINANCE_CHECK = 11
        const val POST_CHECK = 12
        /**
         * Exactly ten digits starting with "09": "0912345678" matches, while "091234567" (nine
         * digits) and "0812345678" do not. The \$ is Kotlin's escape for the end anchor.
         */
        private const val CELL_PHONE_FORMAT = "^(0)(9)[0-9]{8}\$"
        /**
         * Reads as "(0", then one or two digits held possessively by {1,2}+, then ")", then six to
         * eight digits, then an optional "#" with one to six digits; for example,
         * "(049)1234567#12" fits.
         */
        private const val PHONE_FORMAT = "^\\(0\\d{1,2}+\\)\\d{6,8}(#\\d{1,6})?"

    }
}
