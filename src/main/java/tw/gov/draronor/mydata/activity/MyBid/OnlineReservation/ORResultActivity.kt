/*
 * Collects a person's id, birthday and household registration office for a reservation query, then
 * passes the query result on to ORLoginResultActivity. onCreate loads the city and office table
 * from the risCode.json asset and hands it to the picker listeners. It wires each other button to
 * ORResultClickListener, with a distinct number per button. When the first stored account has
 * permission "L2", the id, office and birthday are filled from that account and locked. As the
 * presenter's view, showReservations packs the entered values into extras, and the error callbacks
 * dismiss loadingPage, which is lateinit and so must be assigned before any of them runs.
 */
package tw.gov.draronor.mydata.activity.MyBid.OnlineReservation

import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import view.ErrorView
import view.IOrQueryReservationView
import tw.gov.draronor.mydata.R.id as ViewIds
import java.io.IOException
import java.nio.charset.Charset
import app.listeners.CityPickerClickListener
import app.listeners.ORResultClickListener
import app.account.RisApiPresenter
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.StartApplication
import tw.gov.draronor.mydata.domain.ORQueryReservationOutput
import tw.gov.draronor.mydata.domain.RisCity
import app.common.CustomMsgDialog
import app.common.LoginRedirectListener

class ORResultActivity : AppCompatActivity(), IOrQueryReservationView, ErrorView {

    var cityIndex = 0
    var regionIndex = 0

    lateinit var presenter: RisApiPresenter
    lateinit var loadingPage: ProgressDialog

    /**
     * The three birth fields stay 0 until set; formatBirthday turns 0, 0, 0 into "0000000".
     */
    var birthYear = 0
    var birthMonth = 0
    var birthDate = 0
    var cityName = ""
    var regionName = ""
    /**
     * Stays -1 unless an office code is read from the account; showReservations then sends the
     * string "-1" as censusRegister.
     */
    var siteId = -1

    private val viewCache = HashMap<Int, View>()
    /**
     * Looks the view up once and keeps it; a missing id is not cached.
     */
    fun findCachedViewById(id: Int): View? {
        return viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_orresult)

        val backBtn = findViewById<ImageView>(ViewIds.leftMenuBtn)
        backBtn.setOnClickListener(ORResultClickListener(this, 0))

        // 讀入ris資料庫
        var json: String? = null
        // available() sizes the buffer and one read fills it; on IOException json stays null and
        // the error is only printed.
        try {
            val input = this.getAssets().open("risCode.json")
            val size = input.available()
            val buffer = ByteArray(size)
            input.read(buffer)
            input.close()
            json = String(buffer, Charset.defaultCharset())
        } catch (e: IOException) {
            e.printStackTrace()
        }

        val cityList= Gson().fromJson<MutableList<RisCity>>(json, RisCityListToken().type)

        val cityPickerBtn = findViewById<TextView>(ViewIds.cityPickerBtn)
        // The two CityPickerClickListener constructors are told apart by argument order: the list
        // comes first for the city button and the activity comes first for the region button.
        cityPickerBtn.setOnClickListener(CityPickerClickListener(cityList, this))

        val regionPickerBtn = findViewById<TextView>(ViewIds.regionPickerBtn)
        regionPickerBtn.setOnClickListener(CityPickerClickListener(this, cityList))

        val birthYearPickerBtn = findViewById<TextView>(ViewIds.birthYearPickerBtn)
        birthYearPickerBtn.setOnClickListener(ORResultClickListener(this, 1))

        val birthMonthPickerBtn = findViewById<TextView>(ViewIds.birthMonthPickerBtn)
        birthMonthPickerBtn.setOnClickListener(ORResultClickListener(this, 2))

        val birthDatePickerBtn = findViewById<TextView>(ViewIds.birthDatePickerBtn)
        birthDatePickerBtn.setOnClickListener(ORResultClickListener(this, 3))

        val uniET = findViewById<EditText>(ViewIds.uniET)
        // Typed letters are upper-cased, and the text is capped at 10 characters.
        uniET.filters = arrayOf(
            InputFilter.AllCaps(),
            InputFilter.LengthFilter(10))

        val submitBtn = findViewById<TextView>(ViewIds.submitBtn)
        submitBtn.setOnClickListener(ORResultClickListener(this, 4))

        // 讀入登入者帳號資料
        var app = application as StartApplication
        var userList = app.getUserList()


        // Only the first account in the list is consulted for prefilling.
        if (!userList.isEmpty()) {

            if (userList.get(0).permission.isNullOrEmpty() == false && "L2" == userList.get(0).permission  ) {
                //find original data
                findViewById<EditText>(ViewIds.uniET).setText(userList.get(0).personId)
                findViewById<EditText>(ViewIds.uniET).setEnabled(false)
                findViewById<EditText>(ViewIds.uniET).setTextColor(Color.parseColor("#b3b3b3"))
                // If toInt fails, the rest of this block is skipped: siteId keeps -1, the pickers
                // keep their labels and stay enabled.
                try {
                    var siteIdText=userList.get(0).siteId
                    siteId = siteIdText.toInt()  // 戶政事務所代碼
                    //主動顯示戶政所代碼

                    //取得 舊資料
                    var json: String? = null
                    try {
                        val input = this.getAssets().open("risCode.json")
                        val size = input.available()
                        val buffer = ByteArray(size)
                        input.read(buffer)
                        input.close()
                        json = String(buffer, Charset.defaultCharset())
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                    // The same asset is parsed again, to reach each city's unit_site entries.
                    val risCities= Gson().fromJson<List<RisCity>>(json, RisCityListToken().type)

                    // Each city's unit_site entries are searched for siteId; a match labels the
                    // buttons with the city and the site's unitcode. break ends only the inner
                    // loop, so later cities are still scanned.
                    for (i in 0 until risCities.size) {
                        for (j in 0 until risCities.get(i).unit_site.size) {
                            if (risCities.get(i).unit_site.get(j).siteno == siteId) {

                                cityName=risCities.get(i).city
                                cityPickerBtn.setText(cityName)

                                regionName=risCities.get(i).unit_site.get(j).unitcode
                                regionPickerBtn.setText(regionName)

                                break
                            }
                        }
                    }

                    //不可改
                    cityPickerBtn.setEnabled(false)
                    cityPickerBtn.setTextColor(Color.parseColor("#b3b3b3"))
                    regionPickerBtn.setEnabled(false)
                    regionPickerBtn.setTextColor(Color.parseColor("#b3b3b3"))
                } catch ( e :Exception)  {
                    //資料有出現為空js
                }


                //生日 + check
                var tempBDay=userList.get(0).birthYyymmdd
                // Only a seven-character YYYMMDD string is used. For example, "0850307" shows
                // "085", "03" and "07" on the buttons and stores 85, 3 and 7. Any other length
                // leaves these pickers editable and the fields at 0.
                if ( tempBDay.length == 7 ){
                    birthYearPickerBtn.setText( tempBDay.substring(0,0+3))
                    birthYear=tempBDay.substring(0,0+3).toInt()
                    birthMonthPickerBtn.setText( tempBDay.substring(3,3+2))
                    birthMonth=tempBDay.substring(3,3+2).toInt()
                    birthDatePickerBtn.setText( tempBDay.substring(5,5+2))
                    birthDate=tempBDay.substring(5,5+2).toInt()

                    birthYearPickerBtn.setEnabled(false)
                    birthYearPickerBtn.setTextColor(Color.parseColor("#b3b3b3"))
                    birthMonthPickerBtn.setEnabled(false)
                    birthMonthPickerBtn.setTextColor(Color.parseColor("#b3b3b3"))
                    birthDatePickerBtn.setEnabled(false)
                    birthDatePickerBtn.setTextColor(Color.parseColor("#b3b3b3"))
                }
            }
        }
    } // end of onCreate


    /**
     * The message argument is ignored; a fixed login-timeout text is shown, and confirming goes
     * through LoginRedirectListener.
     */
    override fun showSessionExpired(message: String?) {
        loadingPage.dismiss()
        val dialog = CustomMsgDialog(this)
        dialog.titleText = "提示"
        dialog.contentText = "登入逾時，請重新登入"
        dialog.setConfirmListener(LoginRedirectListener(this, dialog, 0))
        dialog.show()
    }

    /**
     * personId is read from the text field at call time, while birthday and censusRegister come
     * from the stored fields.
     */
    override fun showReservations(data: ArrayList<ORQueryReservationOutput?>?) {
        loadingPage.dismiss()

        val intent = Intent(this, ORLoginResultActivity::class.java)
        var bundle = Bundle()
        bundle.putSerializable("result", data)
        bundle.putString("personId", findViewById<EditText>(ViewIds.uniET).text.toString())
        bundle.putString("birthday", formatBirthday(birthYear, birthMonth, birthDate))
        bundle.putString("censusRegister", siteId.toString())
        intent.putExtras(bundle)

        startActivity(intent)
    }

    override fun onActionSuccess(message: String?) {
        //TODO Not implement
    }

    override fun onError(message: String?) {
        //TODO Not implement
    }

    override fun onLoginTimeout(message: String?) {
    }

    override fun showError(message: String?) {
        loadingPage.dismiss()
        val dialog = CustomMsgDialog(this)
        dialog.titleText = getString(R.string.dialog_title_string)
        dialog.contentText = message
        dialog.show()
    }

    companion object {
        const val DEFAULT_INT = 0

        /**
         * Builds a seven-character YYYMMDD string by left-padding each part. For example, year 5,
         * month 3, date 7 gives "0050307", and year 112, month 12, date 25 gives "1121225". Wider
         * values are not cut, so year 1000 yields eight characters.
         */
        fun formatBirthday(year: Int, month: Int, date: Int): String {
            var bd = ""
            // 民國年長度為三碼，以下拼出相同長度
            bd = bd + (if (year < 10) "00" else if (year < 100) "0" else "")
            bd = bd + year
            // 月份左補0成兩碼
            bd = bd + (if (month < 10) "0" else "")
            bd = bd + month
            // 日期左補0成兩碼
            bd = bd + (if (date < 10) "0" else "")
            bd = bd + date
            return bd
        }
    }
}
