/*
 * onCreate wires each control to DeathInputClickListener by code, loads the city and area lists
 * from the risCode.json asset into two CityPickerListener instances, and pre-fills the applicant's
 * ID, phone and e-mail from the first user in StartApplication. A camera photo or a gallery image
 * comes back through onActivityResult, where it is decoded, re-encoded as JPEG and halved, then
 * stored in photoBitmap and shown in the photo view. The IObRegisterView callbacks each dismiss
 * loadingDialog, then show a dialog or open OBDeathResultActivity.
 */
package tw.gov.draronor.mydata.activity.MyBid.OnlineBid

import android.app.ProgressDialog
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.graphics.Matrix
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.InputFilter
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.content.Intent

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import app.account.RisApiPresenter
import app.common.CustomMsgDialog
import app.common.LoginRedirectListener
import app.common.ChineseLengthFilter
import app.lanrovo.CityPickerListener
import app.lanrovo.DeathInputClickListener
import app.lanrovo.LaborGroupListener
import tw.gov.draronor.mydata.activity.MyBid.OnlineReservation.RisCityListToken

import com.google.gson.Gson

import java.io.ByteArrayOutputStream
import java.nio.charset.Charset

import tw.gov.draronor.mydata.R.id as ViewIds

import androidx.core.content.ContextCompat

import analytics.Analytics

import androidx.exifinterface.media.ExifInterface

import view.IObRegisterView

import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.domain.RisCity
import tw.gov.draronor.mydata.StartApplication
import tw.gov.draronor.mydata.domain.OBRegisterResult

/**
 * 線上申辦死亡登記 - 申請資料填寫頁
 */
class OBDeathInputActivity : AppCompatActivity(), IObRegisterView {

    companion object {
        /**
         * The request codes tell the camera result from the gallery result in onActivityResult.
         */
        private const val REQUEST_CAMERA = 1002
        private const val REQUEST_PICK_IMG = 1003

        /**
         * The longest side, in pixels, that a camera photo is scaled down to.
         */
        private const val PHOTO_MAX_SIZE = 1920

        @JvmField
        val DEFAULT_VALUE: Int = 0
    }

    var presenter: RisApiPresenter? = null

    lateinit var loadingDialog: ProgressDialog

    val viewCache = mutableMapOf<Int, View>()

    var cityName = ""
    var areaName = ""

    var areaCode = ""

    /**
     * Holds the current preview. It is recycled before each replacement, so no other holder may
     * keep drawing the old bitmap.
     */
    var photoBitmap: Bitmap? = null
    /**
     * The camera branch reads both the EXIF data and the pixels from this path, so it must name
     * the file the camera wrote before the REQUEST_CAMERA result arrives; an empty or unreadable
     * path ends in that branch's catch and leaves the preview unchanged.
     */
    var photoPath = ""

    /**
     * Both callbacks dismiss the lateinit loadingDialog first. It must be assigned before a
     * request can reach them.
     */
    override fun onSessionExpired(message: String) {
        // The title and body are fixed strings rather than message, and the confirm goes to
        // LoginRedirectListener with this activity, the dialog and code 0.
        loadingDialog.dismiss()
        val dialog = CustomMsgDialog(this@OBDeathInputActivity)
        dialog.setTitleText("提示")
        dialog.setContentText("登入逾時，請重新登入")
        dialog.setConfirmListener(LoginRedirectListener(this, dialog, 0))
        dialog.show()
    }

    override fun showError(message: String) {
        // The presenter's message is shown as is, under a fixed title.
        loadingDialog.dismiss()
        val dialog = CustomMsgDialog(this@OBDeathInputActivity)
        dialog.setTitleText("提示")
        dialog.setContentText(message)
        dialog.show()
    }

    /**
     * OBDeathResultActivity receives the result under the "result" key.
     */
    override fun onRegisterSuccess(result: OBRegisterResult) {
        // This activity is not finished, so going back from the result screen returns to the
        // filled form; OBRegisterResult travels in the Bundle as a Serializable.
        loadingDialog.dismiss()
        val intent = Intent(this@OBDeathInputActivity, OBDeathResultActivity::class.java)
        val bundle = Bundle()
        bundle.putSerializable("result", result)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    fun getCachedView(id: Int): View? {
        // getOrPut is inline, so the return null inside its lambda leaves getCachedView itself
        // without storing anything; a missing id is looked up again on the next call, and only
        // found views are cached.
        return viewCache.getOrPut(id) { findViewById<View>(id) ?: return null }
    }

    /**
     * Camera photos are read from photoPath, scaled and rotated. Gallery images come from the
     * returned URI. Both end up as a half-size preview in photoBitmap.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code, or a result that is not RESULT_OK, matches neither branch and
        // changes nothing.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            // bitmap holds the scaled and rotated full photo only until the preview copy is
            // decoded from it.
            var bitmap: Bitmap? = null
            try {
                val options = BitmapFactory.Options()
                // A bounds-only decode fills outWidth and outHeight without allocating pixels.
                options.inJustDecodeBounds = true
                BitmapFactory.decodeFile(photoPath, options)
                // Example: 4000x3000 gives ratio 1920/4000 = 0.48, so the result is 1920x1440. At
                // 1920 or less the ratio stays 1.
                var ratio = 1f
                // The longer side decides the ratio whatever the orientation, so a portrait
                // 3000x4000 photo also gets 1920/4000 = 0.48. If the bounds decode failed, both
                // sizes are -1 and the ratio stays 1.
                val maxSize = kotlin.math.max(options.outWidth, options.outHeight)
                if (maxSize > PHOTO_MAX_SIZE) {
                    ratio = PHOTO_MAX_SIZE / maxSize.toFloat()
                }
                // Only EXIF values 6, 3 and 8 rotate. Any other value, including the mirrored
                // ones, leaves the angle at 0.
                var rotationInDegrees = 0
                // ExifInterface reads the tags from the file at photoPath; a file it cannot open
                // throws here and ends in the catch below.
                val reader = ExifInterface(photoPath)
                val orientation = reader.getAttribute(ExifInterface.TAG_ORIENTATION)

                // getAttribute returns null when the file has no orientation tag, which skips the
                // lookup and keeps the angle at 0.
                if (orientation != null) {
                    // An unreadable orientation value counts as 1, meaning no rotation.
                    val orientVal = try {
                        reader.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
                    } catch (e: NumberFormatException) {
                        ExifInterface.ORIENTATION_NORMAL
                    }
                    // EXIF Orientation 轉換為旋轉角度
                    when (orientVal) {
                        // Example: EXIF value 6 is ORIENTATION_ROTATE_90 and gives 90, value 3
                        // gives 180, and value 8 gives 270.
                        ExifInterface.ORIENTATION_ROTATE_90 ->
                            rotationInDegrees = 90
                        ExifInterface.ORIENTATION_ROTATE_180 ->
                            rotationInDegrees = 180
                        ExifInterface.ORIENTATION_ROTATE_270 ->
                            rotationInDegrees = 270
                    }
                }
                Log.i("photo", "photo ratio=$ratio, rotationInDegrees=$rotationInDegrees")

                // The file is decoded again at full resolution, and the ratio above only shapes
                // the copy that createBitmap makes from it, so the original-size pixels are in
                // memory at this point.
                val origin = BitmapFactory.decodeFile(photoPath)
                val matrix = Matrix()
                // Scaling comes before rotation. The 0.48 example gives 1920x1440, which a 90
                // degree rotation turns into 1440x1920.
                matrix.postScale(ratio, ratio)
                if (rotationInDegrees != 0) {
                    matrix.postRotate(rotationInDegrees.toFloat())
                }
                // The filter flag true asks for filtering while scaling and rotating, which
                // smooths the 0.48 reduction instead of simply dropping pixels.
                bitmap = Bitmap.createBitmap(
                    origin, 0, 0,
                    origin.width, origin.height, matrix, true
                )
            } catch (e: Exception) {
                // Any failure leaves bitmap null, so the preview view is not updated.
                e.printStackTrace()
            }
            if (bitmap != null) {
                // After a JPEG round trip at quality 100, the bytes are decoded with inSampleSize
                // 2, which halves each side. 1920x1440 becomes a 960x720 preview, and photoBitmap
                // keeps only this halved copy.
                val baos = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
                val bytes = baos.toByteArray()
                val options = BitmapFactory.Options()
                // ARGB_8888 uses four bytes per pixel, so the 960x720 preview holds 960 x 720 x 4
                // = 2,764,800 bytes.
                options.inPreferredConfig = Bitmap.Config.ARGB_8888
                options.inJustDecodeBounds = false
                options.inSampleSize = 2
                // The previous preview is released only once a new one has been decoded.
                photoBitmap?.recycle()
                photoBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
                // The photo view is found through the same cache as the form controls, so both
                // branches update the same ImageView.
                val previewImg: ImageView = getCachedView(ViewIds.photo) as ImageView
                previewImg.setImageBitmap(photoBitmap)
            }
        } else if (requestCode == REQUEST_PICK_IMG && resultCode == RESULT_OK && data != null) {
            // A missing data URI fails inside this try and lands in the catch below.
            try {
                val uri = data.data
                // Both API paths load the picked image, re-encode it as a quality-100 JPEG and
                // pass the bytes to Analytics.decodeBitmap, so source is whatever that decoder
                // returns, and the two paths differ only in how the image is first loaded.
                val source: Bitmap
                // ImageDecoder exists from API 28 (P). Older versions go through
                // MediaStore.Images.Media.getBitmap.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    val bitmap = MediaStore.Images.Media.getBitmap(
                        this.contentResolver, uri
                    )
                    val baos = ByteArrayOutputStream()
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
                    val bytes = baos.toByteArray()
                    source = Analytics.decodeBitmap(bytes)
                } else {
                    val imageSource = ImageDecoder.createSource(this.contentResolver, uri!!)
                    val bitmap = ImageDecoder.decodeBitmap(imageSource)
                    val baos = ByteArrayOutputStream()
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
                    val bytes = baos.toByteArray()
                    source = Analytics.decodeBitmap(bytes)
                }

                // Decoded at half width and height, as in the camera branch.
                val baos2 = ByteArrayOutputStream()
                // This branch applies no PHOTO_MAX_SIZE scaling and no EXIF rotation: the preview
                // is half of whatever source measures, for example 2000x1500 from a 4000x3000
                // source.
                source.compress(Bitmap.CompressFormat.JPEG, 100, baos2)
                val bytes2 = baos2.toByteArray()
                val options = BitmapFactory.Options()
                options.inPreferredConfig = Bitmap.Config.ARGB_8888
                options.inJustDecodeBounds = false
                options.inSampleSize = 2
                photoBitmap?.recycle()
                photoBitmap = BitmapFactory.decodeByteArray(bytes2, 0, bytes2.size, options)
                val previewImg: ImageView = getCachedView(ViewIds.photo) as ImageView
                previewImg.setImageBitmap(photoBitmap)
            } catch (e: Exception) {
                // A failure before the recycle step leaves photoBitmap and the preview as they
                // were.
                e.printStackTrace()
            }
        }
    }

    /**
     * Wires click codes 0 to 13, each used once, loads the region list, and pre-fills the user
     * fields.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This screen extends AppCompatActivity directly, so no drawer is wired and
        // applyStatusBarStyle is not called here. Each getCachedView cast below needs that id to
        // be present with that view type, because a missing id gives null and the non-null as cast
        // throws. The listener codes are named constants, except for financeLayout, which passes
        // 13 as a literal.
        setContentView(R.layout.activity_ob_death_input)

        // 第二個參數為點擊事件代碼
        (getCachedView(ViewIds.leftMenuBtn) as ImageView).setOnClickListener(
            DeathInputClickListener(
                this@OBDeathInputActivity,
                DeathInputClickListener.BACK
            )
        )
        (getCachedView(ViewIds.cancelBtn) as TextView).setOnClickListener(
            DeathInputClickListener(
                this@OBDeathInputActivity,
                DeathInputClickListener.MYBID_ACTION
            )
        )
        (getCachedView(ViewIds.phoneAlertBtn) as ImageView).setOnClickListener(
            DeathInputClickListener(
                this@OBDeathInputActivity,
                DeathInputClickListener.PHONE_EXAMPLE
            )
        )
        (getCachedView(ViewIds.docAlertBtn) as ImageView).setOnClickListener(
            DeathInputClickListener(
                this@OBDeathInputActivity,
                DeathInputClickListener.DEATH_PLACE
            )
        )
        (getCachedView(ViewIds.relationshipAlertBtn) as ImageView).setOnClickListener(
            DeathInputClickListener(
                this@OBDeathInputActivity,
                DeathInputClickListener.APPLICANT_RELATION
            )
        )
        (getCachedView(ViewIds.laborGroup) as RadioGroup).setOnCheckedChangeListener(
            LaborGroupListener(this@OBDeathInputActivity)
        )
        (getCachedView(ViewIds.laborNotAgreeTxt) as TextView).setOnClickListener(
            DeathInputClickListener(
                this@OBDeathInputActivity,
                DeathInputClickListener.WITHOUT_LABOR_INSURANCE
            )
        )

        (getCachedView(ViewIds.financeBtn) as RadioButton).setOnClickListener(
            DeathInputClickListener(
                this@OBDeathInputActivity,
                DeathInputClickListener.FINANCE_CHECK
            )
        )
        (getCachedView(ViewIds.postOfficeBtn) as RadioButton).setOnClickListener(
            DeathInputClickListener(
                this@OBDeathInputActivity,
                DeathInputClickListener.POST_CHECK
            )
        )
        (getCachedView(ViewIds.financeLayout) as ConstraintLayout).setOnClickListener(
            DeathInputClickListener(
                this@OBDeathInputActivity,
                13
            )
        )
        (getCachedView(ViewIds.postOfficeLayout) as ConstraintLayout).setOnClickListener(
            DeathInputClickListener(
                this@OBDeathInputActivity,
                DeathInputClickListener.POST_OFFICE
            )
        )
        (getCachedView(ViewIds.financeInfoBtn) as ImageView).setOnClickListener(
            DeathInputClickListener(
                this@OBDeathInputActivity,
                DeathInputClickListener.FINANCE_EX
            )
        )
        (getCachedView(ViewIds.postOfficeInfoBtn) as ImageView).setOnClickListener(
            DeathInputClickListener(
                this@OBDeathInputActivity,
                DeathInputClickListener.POST_OFFICE_EX
            )
        )

        // 讀取縣市區資料
        var regionListStr: String? = null
        // regionListStr is assigned only after the whole read and close below complete, so an
        // exception on the way leaves it null.
        try {
            // Reads the whole asset at once. An IOException leaves regionListStr null.
            val inputStream = assets.open("risCode.json")
            val buffer = ByteArray(inputStream.available())
            inputStream.read(buffer)

            inputStream.close()
            // Android's default charset is UTF-8.
            regionListStr = String(buffer, Charset.defaultCharset())
        } catch (e: java.io.IOException) {
            e.printStackTrace()
        }
        // The subclass keeps the List<RisCity> type argument at runtime, which a plain class
        // literal would lose to erasure, so Gson builds RisCity elements rather than maps.
        val listType = RisCityListToken().type
        // Gson returns null for a null string, so regionList is empty when the asset could not be
        // read. The city and area buttons below call different
        // CityPickerListener constructors, told apart only by argument order.
        val regionList = Gson().fromJson<Any>(regionListStr, listType) as List<RisCity>? ?: emptyList()

        (getCachedView(ViewIds.cityChooseBtn) as ConstraintLayout).setOnClickListener(
            CityPickerListener(regionList, this@OBDeathInputActivity)
        )
        (getCachedView(ViewIds.areaChooseBtn) as ConstraintLayout).setOnClickListener(
            CityPickerListener(this@OBDeathInputActivity, regionList)
        )
        (getCachedView(ViewIds.chooseFile) as TextView).setOnClickListener(
            DeathInputClickListener(
                this@OBDeathInputActivity,
                DeathInputClickListener.UPLOAD_FIN
            )
        )

        (getCachedView(ViewIds.uniET) as EditText).filters = arrayOf<InputFilter>(
            InputFilter.AllCaps(),
            InputFilter.LengthFilter(10)
        )
        (getCachedView(ViewIds.deadUniET) as EditText).filters = arrayOf<InputFilter>(
            InputFilter.AllCaps(),
            InputFilter.LengthFilter(10)
        )
        (getCachedView(ViewIds.relationshipET) as EditText).filters = arrayOf<InputFilter>(
            ChineseLengthFilter()
        )

        (getCachedView(ViewIds.submitBtn) as TextView).setOnClickListener(
            DeathInputClickListener(
                this@OBDeathInputActivity,
                DeathInputClickListener.NEXT
            )
        )

        // userList must hold at least one user, since index 0 is read unchecked. The uniET filters
        // are set before setText, so personId is upper-cased and cut to 10 characters. A null or
        // empty cellphone or email becomes empty text.
        val app = this.application as StartApplication
        // After the ID text is set, the field is disabled and drawn in gray_3, so the applicant's
        // ID cannot be edited on this form.
        val userList = app.userList
        (getCachedView(ViewIds.uniET) as EditText).setText(userList[0].personId)
        (getCachedView(ViewIds.uniET) as EditText).isEnabled = false
        (getCachedView(ViewIds.uniET) as EditText).setTextColor(
            ContextCompat.getColor(this@OBDeathInputActivity, R.color.gray_3)
        )
        (getCachedView(ViewIds.cellphoneET) as EditText).setText(if (TextUtils.isEmpty(userList[0].phone)) "" else userList[0].phone)
        (getCachedView(ViewIds.mailET) as EditText).setText(if (TextUtils.isEmpty(userList[0].eMail)) "" else userList[0].eMail)
    }

    /**
     * Unlike showError, this leaves loadingDialog untouched.
     */
    fun showMessageDialog(msg: String) {
        // The title comes from dialog_title_string, while the presenter callbacks above use a
        // fixed title string.
        val dialog = CustomMsgDialog(this@OBDeathInputActivity)
        dialog.setTitleText(getString(R.string.dialog_title_string))
        dialog.setContentText(msg)
        dialog.show()
    }
}
