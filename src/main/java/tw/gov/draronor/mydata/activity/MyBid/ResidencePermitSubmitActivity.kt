/*
 * Runs a screen that submits a residence permit request and collects the applicant's identity
 * number, cellphone, mail, up to three phone numbers and a front and back photo. Clicks go to
 * listener objects that get this activity and an integer code, so what each code does lives in
 * those listeners. A photo comes back through onActivityResult, which decodes a scaled bitmap,
 * shows it in the matching ImageView and keeps a Base64 copy in a public field. The three
 * presenter callbacks first dismiss loadingPage, so it must be assigned before any of them runs.
 * Both bitmaps are recycled in onDestroy.
 */
package tw.gov.draronor.mydata.activity.MyBid

import android.app.ProgressDialog
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.InputFilter
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import app.account.RisApiPresenter
import app.common.Base64Utils
import app.common.CustomMsgDialog
import app.common.ImageTool
import app.common.LoginRedirectListener
import app.listener.ResidencePermitSubmitClickListener
import app.listeners.ClearFieldClickListener

import view.AppView

import java.io.File
import java.io.IOException

import tw.gov.draronor.mydata.BaseCameraActivity
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.StartApplication

class ResidencePermitSubmitActivity : BaseCameraActivity(), AppView {
    // get view
    lateinit var phoneEditTexts: ArrayList<EditText>
    /**
     * Aligned by index with phoneEditTexts and phoneLayouts, so button i is wired to clear slot i.
     */
    private lateinit var removeButtons: ArrayList<View>
    lateinit var phoneLayouts: ArrayList<View>
    /**
     * Holds one flag per phone slot; only the first starts true.
     */
    val phoneValidFlags = arrayListOf(true, false, false)

    /**
     * Never assigned in this class, so a callback that runs before it is set throws
     * UninitializedPropertyAccessException on dismiss.
     */
    lateinit var loadingPage: ProgressDialog

    // photo module
    val REQUEST_CAMERA = 9998
    /**
     * Matched against requestCode in onActivityResult to choose the gallery or the camera branch.
     */
    val REQUEST_GALLERY = 9999
    /**
     * Any photoMode other than FRONT_MODE falls into the back-photo branches.
     */
    val FRONT_MODE = 111
    val BACK_MODE = 222
    /**
     * No code in this class changes it, so it stays FRONT_MODE unless code elsewhere sets it.
     */
    var photoMode = FRONT_MODE
    /**
     * Empty until createImageFile runs; the camera branch decodes whatever path is stored here.
     */
    private var photoPath: String = ""

    // take photo
    var frontImageBase64: String = ""
    /**
     * Kept as a field so that onDestroy can recycle it.
     */
    var frontBitmap: Bitmap? = null
    var backImageBase64: String = ""
    var backBitmap: Bitmap? = null

    var presenter: RisApiPresenter? = null

    /**
     * Closes the loading dialog first, then shows the message with a confirm listener built with
     * code 0.
     */
    override fun showMessage(message: String) {
        loadingPage.dismiss()

        val msgDialog = CustomMsgDialog(this)
        msgDialog.setTitleText("提示")
        msgDialog.setContentText(message)
        msgDialog.setConfirmListener(ResidencePermitSubmitClickListener(this, 0))
        msgDialog.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_residence_permit_submit)

        // 電話相關的 View
        phoneEditTexts = arrayListOf(
                findViewById<EditText>(R.id.roomPhoneNum1),
                findViewById<EditText>(R.id.roomPhoneNum2),
                findViewById<EditText>(R.id.roomPhoneNum3)
        )
        removeButtons = arrayListOf(
                findViewById(R.id.removeBtn1),
                findViewById(R.id.removeBtn2),
                findViewById(R.id.removeBtn3)
        )
        phoneLayouts = arrayListOf(
                findViewById(R.id.roomPhoneNumLayout1),
                findViewById(R.id.roomPhoneNumLayout2),
                findViewById(R.id.roomPhoneNumLayout3)
        )

        // 把使用者電話和信箱顯示在頁面上
        val userList = (application as StartApplication).getUserList()
        // Only the first stored user is read, and only when its personId is non-empty.
        if (userList.isNotEmpty()) {
            val uniqueId = userList[0].personId
            if (uniqueId != null && uniqueId.isNotEmpty()) {
                findViewById<EditText>(R.id.uniET).setText(userList[0].personId)
                // Locks the identity field and greys it out, so a prefilled id can't be edited.
                findViewById<EditText>(R.id.uniET).isEnabled = false
                findViewById<EditText>(R.id.uniET).setTextColor(Color.parseColor("#b3b3b3"))
                // A null phone or mail becomes an empty field rather than the text "null".
                findViewById<EditText>(R.id.cellphoneET).setText(if (userList[0].phone == null) "" else userList[0].phone)
                findViewById<EditText>(R.id.mailET).setText(if (userList[0].eMail != null) userList[0].eMail else "")
            }
        }

        // 頁面輸入相關監聽
        findViewById<ImageView>(R.id.leftMenuBtn).setOnClickListener(ResidencePermitSubmitClickListener(this, 1))
        findViewById<TextView>(R.id.cancelBtn).setOnClickListener(ResidencePermitSubmitClickListener(this, 7))
        findViewById<ImageView>(R.id.addBtn).setOnClickListener(ResidencePermitSubmitClickListener(this, 8))
        findViewById<View>(R.id.addET).setOnClickListener(ResidencePermitSubmitClickListener(this, 9))
        // Passes each index to ClearFieldClickListener so that it can tell which of the three
        // slots to act on.
        for (i in removeButtons.indices) {
            removeButtons[i].setOnClickListener(ClearFieldClickListener(i, 1, this))
        }
        findViewById<RelativeLayout>(R.id.frontPhotoBtn).setOnClickListener(ResidencePermitSubmitClickListener(this, 10))
        findViewById<RelativeLayout>(R.id.backPhotoBtn).setOnClickListener(ResidencePermitSubmitClickListener(this, 11))
        findViewById<ImageView>(R.id.frontPhotoIV).setOnClickListener(ResidencePermitSubmitClickListener(this, 12))
        findViewById<ImageView>(R.id.backPhotoIV).setOnClickListener(ResidencePermitSubmitClickListener(this, 13))

        findViewById<ImageView>(R.id.phoneAlertBtn).setOnClickListener(ResidencePermitSubmitClickListener(this, 14))
        findViewById<RelativeLayout>(R.id.zoomInLayout).setOnClickListener(ResidencePermitSubmitClickListener(this, 2))
        findViewById<RelativeLayout>(R.id.openGalleryBtn).setOnClickListener(ResidencePermitSubmitClickListener(this, 3))
        findViewById<RelativeLayout>(R.id.openCameraBtn).setOnClickListener(ResidencePermitSubmitClickListener(this, 4))
        findViewById<ConstraintLayout>(R.id.selectModeLayout).setOnClickListener(ResidencePermitSubmitClickListener(this, 5))

        // prohibit lowercase
        val etUni = findViewById<EditText>(R.id.uniET)
        // The filters run in order, so pasting "a123456789xyz" is first upper-cased and then cut
        // to "A123456789".
        val filter: InputFilter = InputFilter.AllCaps()
        etUni.filters = arrayOf(filter, InputFilter.LengthFilter(10))

        findViewById<TextView>(R.id.submitBtn).setOnClickListener(ResidencePermitSubmitClickListener(this, 6))
    }

    /**
     * Always shows the fixed re-login text, and confirming goes to LoginRedirectListener.
     */
    override fun showSessionExpired(message: String?) {
        loadingPage.dismiss()

        val msgDialog = CustomMsgDialog(this)
        msgDialog.setTitleText("提示")
        msgDialog.setContentText("登入逾時，請重新登入")
        msgDialog.setConfirmListener(LoginRedirectListener(this, msgDialog, 0))
        msgDialog.show()
    }

    /**
     * Unlike showMessage, no confirm listener is set, so confirming only closes the dialog.
     */
    override fun showErrorDialog(message: String?) {
        loadingPage.dismiss()

        val msgDialog = CustomMsgDialog(this)
        msgDialog.setTitleText(getString(R.string.dialog_title_string))
        msgDialog.setContentText(message)
        msgDialog.show()
    }

    /**
     * Shows the chooser layout that holds the gallery and camera buttons.
     */
    override fun onCameraPermissionGranted() {
        findViewById<ConstraintLayout>(R.id.selectModeLayout).visibility = View.VISIBLE
    }

    // 建立圖片
    @Throws(IOException::class)
    fun createImageFile(): File {
        // Create an image file name
        val mode = if(photoMode == FRONT_MODE) "FRONT" else "BACK"
        // In front mode the prefix is "JPEG_FRONT_", and createTempFile adds a unique number and
        // ".jpg", for example JPEG_FRONT_12345.jpg. If storageDir is null, Java puts the file in
        // the default temp directory.
        val imageFileName = "JPEG_" + mode + "_"
        val storageDir: File? = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile(
            imageFileName, /* prefix */
            ".jpg", /* suffix */
            storageDir /* directory */
        ).apply {
            // Save the file path
            photoPath = absolutePath
        }
    }

    /**
     * Gallery results need a returned Intent, but the camera branch sits outside that check and
     * reads the file at photoPath instead.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        // A cancelled picker or camera returns here, so both photos, their bitmaps and their
        // Base64 strings stay as they were.
        if (resultCode == RESULT_CANCELED) return

        // Only the gallery branch depends on this Intent.
        if(intent != null) {
            // method1: using gallery photo
            findViewById<ConstraintLayout>(R.id.selectModeLayout).visibility = View.GONE

            if (REQUEST_GALLERY == requestCode) {
                try {
                    // 將Uri轉換為Bitmap
                    val uri: Uri? = intent.data
                    // A null Uri gives a null path, and a missing resolver or cursor gives "". The
                    // path is resolved before the decode, which then gets either of these values.
                    val path: String? =
                        if (uri != null) {
                            if (contentResolver != null) {
                                val cursor: Cursor? = contentResolver.query(
                                    uri, null, null, null,
                                    null
                                )
                                if (cursor != null) {
                                    // 有的話，null check
                                    cursor.use {
                                        // Reads the DATA column of the first row; cursor.use
                                        // closes the cursor even if this throws.
                                        cursor.moveToFirst()
                                        cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
                                    }
                                } else { "" }
                            } else { "" }
                        } else { null }
                    // decode photo
                    if (photoMode == FRONT_MODE){
                        // The bitmap is assigned only after a successful decode, so a failure
                        // leaves the earlier front photo, view and Base64 string unchanged.
                        frontBitmap = ImageTool.decodeScaledBitmap(path) ?: throw IOException("Cannot decode $path")
                        // change UI pic
                        findViewById<LinearLayout>(R.id.photoImgLayout).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.frontPhotoIV).setImageBitmap(frontBitmap)
                        // Encodes from the view's drawable, so the Base64 string matches the image
                        // just set on frontPhotoIV.
                        frontImageBase64 = Base64Utils.encodeToBase64(findViewById<ImageView>(R.id.frontPhotoIV).drawable)
                    } else {
                        // Same as the front branch, but it fills the back bitmap, view and Base64
                        // field.
                        backBitmap = ImageTool.decodeScaledBitmap(path) ?: throw IOException("Cannot decode $path")
                        // change UI pic
                        findViewById<LinearLayout>(R.id.photoImgLayout).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.backPhotoIV).setImageBitmap(backBitmap)
                        backImageBase64 = Base64Utils.encodeToBase64(findViewById<ImageView>(R.id.backPhotoIV).drawable)
                    }

                } catch (e: Exception) {
                    // Any exception here, including the IOException thrown for an undecodable
                    // path, ends in a short toast.
                    e.printStackTrace()
                    Toast.makeText(this, "操作失敗", Toast.LENGTH_SHORT).show()
                }
            }
        }

        // method2: using camera photo
        if (REQUEST_CAMERA == requestCode) {
            // The chooser is hidden before the decode, so it also closes when decoding fails.
            findViewById<ConstraintLayout>(R.id.selectModeLayout).visibility = View.GONE

            if (photoMode == FRONT_MODE){
                // Toast.show() returns Unit, so on a failed decode this returns early with the old
                // front photo kept.
                frontBitmap = ImageTool.decodeScaledBitmap(photoPath) ?: return Toast.makeText(this, "操作失敗", Toast.LENGTH_SHORT).show()
                findViewById<LinearLayout>(R.id.photoImgLayout).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.frontPhotoIV).setImageBitmap(frontBitmap)
                frontImageBase64 = Base64Utils.encodeToBase64(findViewById<ImageView>(R.id.frontPhotoIV).drawable)
            } else {
                // A failed decode here likewise keeps the old back photo and leaves the method.
                backBitmap = ImageTool.decodeScaledBitmap(photoPath) ?: return Toast.makeText(this, "操作失敗", Toast.LENGTH_SHORT).show()
                findViewById<LinearLayout>(R.id.photoImgLayout).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.backPhotoIV).setImageBitmap(backBitmap)
                backImageBase64 = Base64Utils.encodeToBase64(findViewById<ImageView>(R.id.backPhotoIV).drawable)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // The isRecycled check keeps a bitmap that is already recycled from being recycled a
        // second time.
        if (frontBitmap != null && !frontBitmap!!.isRecycled) {
            frontBitmap!!.recycle() //Bitmap 回收
        }
        if (backBitmap != null && !backBitmap!!.isRecycled) {
            backBitmap!!.recycle() //Bitmap 回收
        }
    }
}
