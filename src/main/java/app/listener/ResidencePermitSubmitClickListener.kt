/*
 * Handles clicks on the residence permit submission screen, with the integer action code given at
 * construction choosing the behavior. The listener keeps no state of its own and works entirely
 * through the activity's fields, such as photoMode, the phone flag, layout and EditText arrays,
 * the bitmaps, the Base64 images, presenter and loadingPage. Submitting checks the form in a fixed
 * order, stops at the first failure with a dialog, and otherwise builds a ResidenceApplyInput and
 * hands it to a new RisApiPresenter behind a non-cancelable progress dialog. Photo actions start
 * the permission flow, the camera or the gallery, and their results come back to the activity.
 */
package app.listener

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider

import app.account.RisApiPresenter
import app.callback.GatewayClient
import app.common.CustomMsgDialog
import app.common.TaiwanIdValidator
import app.util.DialogHelper
import tw.gov.draronor.mydata.R.id as ViewIds

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.activity.MyBid.ResidencePermitSubmitActivity
import tw.gov.draronor.mydata.domain.ResidenceApplyInput
import tw.gov.draronor.mydata.myBid.MyBidMainActivity

class ResidencePermitSubmitClickListener(private val activity: ResidencePermitSubmitActivity, private val action: Int) : View.OnClickListener {

    /**
     * Codes 0 to 13 map to handlers, with 8 and 9 leading to the same one; any other code shows
     * the phone format hint.
     */
    override fun onClick(v: View) {
        // action is the code the activity assigned to the clicked view
        when (action) {
            0 -> backAction()
            1 -> revokeAction()
            2 -> closeZoomInLayout()
            3 -> photoByGallery()
            4 -> photoByCamera()
            5 -> cancelCallSelect()
            6 -> submitAction()
            7 -> cancelAction()
            8 -> addCornerPhone()
            9 -> addCornerPhone()
            10 -> uploadFrontPhoto()
            11 -> uploadBackPhoto()
            12 -> zoomInFrontImage()
            13 -> zoomInBackImage()
            else -> showHint()
        }
    }

    /**
     * Fallback for unmatched action codes; the sample formats it lists are ones that pass the
     * landline and cellphone checks in submitAction, for example (02)12345678#1234.
     */
    private fun showHint() {
        val msgDialog = CustomMsgDialog(activity)
        msgDialog.setTitleText("提示")
        msgDialog.setContentText("參考格式：\n有分機：(02)12345678#1234\n無分機：(02)12345678\n手機：0900123456")
        msgDialog.show()
    }

    private fun zoomInBackImage() {
        val bitmap = activity.backBitmap
        // A recycled bitmap cannot be drawn, so the zoom overlay opens only for a live back image;
        // otherwise the click does nothing.
        if (bitmap != null && !bitmap.isRecycled) {
            activity.findViewById<ImageView>(ViewIds.zoomInIV)
                    .setImageBitmap(activity.backBitmap)
            activity.findViewById<RelativeLayout>(ViewIds.zoomInLayout)
                    .setVisibility(View.VISIBLE)
        }
    }

    private fun zoomInFrontImage() {
        val bitmap = activity.frontBitmap
        // Same guard as the back image: a null or recycled front bitmap leaves the overlay closed.
        if (bitmap != null && !bitmap.isRecycled) {
            activity.findViewById<ImageView>(ViewIds.zoomInIV)
                    .setImageBitmap(activity.frontBitmap)
            activity.findViewById<RelativeLayout>(ViewIds.zoomInLayout)
                    .setVisibility(View.VISIBLE)
        }
    }

    private fun uploadBackPhoto() {
        activity.photoMode = activity.BACK_MODE
        // Both upload actions share activity.requestCameraPermission(). Only photoMode differs between them.
        activity.requestCameraPermission()
    }

    private fun uploadFrontPhoto() {
        // photoMode is assigned before requestCameraPermission, so it already holds FRONT_MODE
        // when that call runs.
        activity.photoMode = activity.FRONT_MODE
        activity.requestCameraPermission()
    }

    /**
     * Reveals the next hidden landline row; phoneValidFlags marks which rows are shown, and
     * phoneLayouts and phoneEditTexts are indexed in step with it.
     */
    private fun addCornerPhone() {
        var allPhoneAdded = true
        var idx = 0
        val size = activity.phoneValidFlags.size
        // Shown rows are skipped; the first hidden one is made visible, focused with the soft
        // keyboard requested, and flagged, then the loop stops, so each click reveals at most one
        // row. Example: flags [true, false, false] reveal row 1 and become [true, true, false].
        while (idx < size) {
            if (activity.phoneValidFlags[idx]) {
                idx++
            } else {
                activity.phoneLayouts[idx].visibility = View.VISIBLE
                activity.phoneEditTexts[idx].requestFocus()
                val inputManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.showSoftInput(activity.phoneEditTexts[idx], InputMethodManager.SHOW_IMPLICIT)
                activity.phoneValidFlags[idx] = true
                break
            }
        }
        // Once no flag is false there is nothing left to reveal, so the add control's layout is
        // hidden; if every row was already shown, the first loop changes nothing and this still
        // hides it.
        for (valid in activity.phoneValidFlags) {
            if (!valid) {
                allPhoneAdded = false
                break
            }
        }
        if (allPhoneAdded) {
            activity.findViewById<RelativeLayout>(ViewIds.addLayout)
                    .setVisibility(View.GONE)
        }
    }

    /**
     * Checks run in this order: ID present, ID valid, cellphone or landline 1 present, landline
     * formats, cellphone format, email, front photo, back photo, declaration checkbox. The first
     * failure shows one dialog and returns, so nothing is sent until all pass.
     */
    private fun submitAction() {
        var contentText = ""
        val msgDialog: CustomMsgDialog
        val inputData = ResidenceApplyInput()
        if (activity.findViewById<EditText>(ViewIds.uniET).text.toString().trim() == "") {
            msgDialog = CustomMsgDialog(activity)
            msgDialog.setTitleText(activity.getString(R.string.dialog_title_string))
            contentText = "請輸入國民身分證統一編號"
        } else {
            // The ID is uppercased and written back to the field, so both the validator and the
            // value later read into applyPersonId see the uppercase form.
            val personIDStr = activity.findViewById<EditText>(ViewIds.uniET).text.toString().uppercase()
            activity.findViewById<EditText>(ViewIds.uniET).setText(personIDStr)
            val personIDValidator = TaiwanIdValidator()
            try {
                // Any exception thrown by validate is treated as an invalid ID.
                personIDValidator.validate(personIDStr)
            } catch (e: Exception) {
                msgDialog = CustomMsgDialog(activity)
                msgDialog.setTitleText(activity.getString(R.string.dialog_title_string))
                contentText = "請輸入正確之國民身分證統一編號"
                msgDialog.setContentText(contentText)
                msgDialog.show()
                return
            }
            //手機與市話1不可皆空
            if (activity.findViewById<EditText>(ViewIds.cellphoneET).text.toString().trim() == "" && activity.phoneEditTexts[0].text.toString().trim() == "") {
                msgDialog = CustomMsgDialog(activity)
                msgDialog.setTitleText(activity.getString(R.string.dialog_title_string))
                contentText = "手機與市話1請擇一輸入輸入電話"
                msgDialog.setContentText(contentText)
                msgDialog.show()
                return
            }
            //電話欄位格式驗證
            var typeStr: String
            if (DialogHelper.textLength(activity.phoneEditTexts[0]) > 0) {
                val connectPhone = DialogHelper.readText(activity.phoneEditTexts[0], "num")
                // The pattern needs a 0 plus one or two digits in parentheses, then 6 to 8 digits,
                // then an optional # with 1 to 6 extension digits; (02)12345678#1234 passes,
                // 02-12345678 does not.
                if (!DialogHelper.matches("^\\(0\\d{1,2}+\\)\\d{6,8}(#\\d{1,6})?", connectPhone)) {
                    msgDialog = CustomMsgDialog(activity)
                    msgDialog.setTitleText(activity.getString(R.string.dialog_title_string))
                    contentText = "聯絡電話格式錯誤"
                    msgDialog.setContentText(contentText)
                    msgDialog.show()
                    return
                }
            }
            // Rows from index 1 are checked only while shown: a shown row must be non-empty and
            // match the same landline pattern. Index 1 is named as the second landline in the
            // message and any later index as the third.
            for (idx in 1 until activity.phoneValidFlags.size) {
                if (activity.phoneValidFlags[idx]) {
                    // The text is compared untrimmed, so a row holding only spaces skips this
                    // message and goes on to the format check.
                    if (activity.phoneEditTexts[idx].text.toString() == "") {
                        typeStr = if (idx == 1) "二" else "三"
                        contentText = "請輸入市話${typeStr}"
                        val singleMsgDialog = CustomMsgDialog(activity)
                        singleMsgDialog.setTitleText(activity.getString(R.string.dialog_title_string))
                        singleMsgDialog.setContentText(contentText)
                        singleMsgDialog.show()
                        return
                    } else if (activity.phoneEditTexts[idx].text.count() > 0) {
                        //檢查市話的格式
                        val connectPhone = DialogHelper.readText(activity.phoneEditTexts[idx], "num")
                        if (!DialogHelper.matches("^\\(0\\d{1,2}+\\)\\d{6,8}(#\\d{1,6})?", connectPhone)) {
                            msgDialog = CustomMsgDialog(activity)
                            msgDialog.setTitleText(activity.getString(R.string.dialog_title_string))
                            contentText = "聯絡電話格式錯誤"
                            msgDialog.setContentText(contentText)
                            msgDialog.show()
                            return
                        }
                    }
                }
            }
            //檢查手機格式
            if (activity.findViewById<EditText>(ViewIds.cellphoneET).text.count() > 0) {
                val cellphone = DialogHelper.readText(activity.findViewById<EditText>(ViewIds.cellphoneET), "num")
                // Requires exactly ten digits beginning with 09, such as 0900123456.
                if (!DialogHelper.matches("^(0)(9)[0-9]{8}$", cellphone)) {
                    msgDialog = CustomMsgDialog(activity)
                    msgDialog.setTitleText(activity.getString(R.string.dialog_title_string))
                    contentText = "手機號碼格式錯誤"
                    msgDialog.setContentText(contentText)
                    msgDialog.show()
                    return
                }
            }
            // 檢查電子郵件
            if (activity.findViewById<EditText>(ViewIds.mailET).text.toString().trim() == "") {
                msgDialog = CustomMsgDialog(activity)
                msgDialog.setTitleText(activity.getString(R.string.dialog_title_string))
                contentText = "請輸入電子信箱"
                msgDialog.setContentText(contentText)
                msgDialog.show()
                return
            }
            // 檢查是否有上傳照片
            if (activity.frontImageBase64.isEmpty()) {
                msgDialog = CustomMsgDialog(activity)
                msgDialog.setTitleText(activity.getString(R.string.dialog_title_string))
                contentText = "請上傳居住證正面照"
                msgDialog.setContentText(contentText)
                msgDialog.show()
                return
            }
            if (activity.backImageBase64.isEmpty()) {
                msgDialog = CustomMsgDialog(activity)
                msgDialog.setTitleText(activity.getString(R.string.dialog_title_string))
                contentText = "請上傳居住證反面照"
                msgDialog.setContentText(contentText)
                msgDialog.show()
                return
            }

            // 檢查是否確認聲明
            if (!activity.findViewById<CheckBox>(ViewIds.checkBox).isChecked) {
                contentText = activity.getString(R.string.declaration_check_hint)
                msgDialog = CustomMsgDialog(activity)
                msgDialog.setTitleText(activity.getString(R.string.dialog_title_string))
                msgDialog.setContentText(contentText)
                msgDialog.show()
                return
            }
            inputData.applyPersonId = activity.findViewById<EditText>(ViewIds.uniET).text.toString()
            // applyDate is the calendar year minus 1911, followed by a two-digit month and day;
            // Calendar.MONTH is zero-based, hence the +1, and values below 10 get a 0 prefix, so
            // month 3 and day 7 give 0307 after the year part.
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = System.currentTimeMillis()
            val month = calendar.get(Calendar.MONTH) + 1
            val day = calendar.get(Calendar.DATE)
            inputData.applyDate = "" + (calendar.get(Calendar.YEAR) - 1911) +
                    (if (month < 10) DialogHelper.concat("0", month) else month) +
                    (if (day < 10) DialogHelper.concat("0", day) else day)
            // applyTime is the 24-hour time as six digits, so 14:05:09 becomes 140509; it reads
            // the clock again, separately from the date above.
            val sdf = SimpleDateFormat("HHmmss")
            inputData.applyTime = sdf.format(Date(System.currentTimeMillis()))
            //聯絡電話
            inputData.applyCellPhone = activity.findViewById<EditText>(ViewIds.cellphoneET).text.toString()
            //市內電話1
            inputData.phoneNumber1 = activity.phoneEditTexts[0].text.toString()
            //市內電話2
            inputData.phoneNumber2 = activity.phoneEditTexts[1].text.toString()
            //市內電話3
            inputData.phoneNumber3 = activity.phoneEditTexts[2].text.toString()
            //EMAIL
            inputData.applyEmail = activity.findViewById<EditText>(ViewIds.mailET).text.toString()
            //居留證正面圖片
            inputData.img1 = activity.frontImageBase64
            //居留證反面圖片
            inputData.img2 = activity.backImageBase64
            // A new presenter with its own GatewayClient is created on each submit that passes
            // every check, and it is stored on the activity before use.
            activity.presenter = RisApiPresenter(activity, GatewayClient(activity))

            // 查詢畫面開啟中
            activity.loadingPage = ProgressDialog.show(
                    activity, "",
                    activity.resources.getString(R.string.data_loading_string), true, false)
            // The loading dialog is shown first, indeterminate and not cancelable by the user, and
            // only then is the save request sent with the collected input.
            activity.presenter!!.saveChinaResidenceApplyData(inputData)
            return
        }
        // Only the empty-ID case reaches here, because every other branch returns after showing
        // its own dialog or sending the request.
        msgDialog.setContentText(contentText)
        msgDialog.show()
    }

    /**
     * Just finishes the activity, the same as revokeAction.
     */
    private fun cancelAction() {
        activity.finish()
    }

    /**
     * Hides the photo source chooser without starting the camera or the gallery.
     */
    private fun cancelCallSelect() {
        activity.findViewById<ConstraintLayout>(ViewIds.selectModeLayout)
                .setVisibility(View.GONE)
    }

    private fun photoByCamera() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // If no app can handle the capture intent, the click does nothing.
        if (takePictureIntent.resolveActivity(activity.packageManager) != null) {
            var photoFile: File? = null
            try {
                photoFile = activity.createImageFile()
            } catch (ex: IOException) {
                // Error occurred while creating the File
                Toast.makeText(activity, "操作失敗", Toast.LENGTH_SHORT).show()
            }

            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The camera app writes the full image to the file behind this content URI instead
                // of returning a thumbnail, and the result comes back to the activity under
                // REQUEST_CAMERA.
                val photoURI: Uri = FileProvider.getUriForFile(
                        activity,
                        "tw.gov.draronor.mydata.fileprovider",
                        photoFile)
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                activity.startActivityForResult(takePictureIntent, activity.REQUEST_CAMERA)
            }
        }
    }

    private fun photoByGallery() {
        val galleryIntent = Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        // The URI of the picked image comes back to the activity under REQUEST_GALLERY.
        activity.startActivityForResult(galleryIntent, activity.REQUEST_GALLERY)
    }

    private fun closeZoomInLayout() {
        activity.findViewById<RelativeLayout>(ViewIds.zoomInLayout).visibility = View.GONE
    }

    private fun backAction() {
        val intent = Intent(activity, MyBidMainActivity::class.java)
        // CLEAR_TOP removes any activities above an existing MyBidMainActivity in the task, and
        // finishing this activity keeps the submit screen from staying open.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        activity.startActivity(intent)
        activity.finish()
    }

    private fun revokeAction() {
        activity.finish()
    }
}
