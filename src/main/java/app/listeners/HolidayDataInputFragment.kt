/*
 * Collects applicant details for a holiday reservation and hands each control to a listener object
 * that receives this fragment and an integer code. onViewCreated reads the first user from the
 * application; for permission L2 or L3 it fills and greys out identity, birth and site fields. It
 * then reads the risCode.json asset into a city list and wires every picker, radio button and page
 * button. The public fields below are the state those listeners share through the fragment
 * reference; this class itself writes only permission, city, regionName, siteId and the birth
 * fields. The presenter callbacks at the end dismiss loadingPage and then open the result screen
 * or show a dialog.
 */
package app.listeners

import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import app.common.CustomMsgDialog
import app.common.LoginRedirectListener
import java.io.IOException
import java.nio.charset.Charset
import app.model.UserInfo
import app.account.RisApiPresenter
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.StartApplication
import tw.gov.draronor.mydata.activity.MyBid.OnlineReservation.ORSubmitResultActivity
import tw.gov.draronor.mydata.domain.ORApplyReservationOutput
import tw.gov.draronor.mydata.domain.RisCity
import view.IReservationApplyView
import tw.gov.draronor.mydata.activity.MyBid.OnlineReservation.RisCityListToken

/**
 * Applicant form for a holiday reservation. When the first stored user has permission L2 or L3, it
 * pre-fills and locks the identity fields. Every other user gets a fully editable form.
 */
class HolidayDataInputFragment()
    : Fragment()
    , IReservationApplyView {

    companion object {
        /**
         * Not read anywhere in this class.
         */
        const val DEFAULT_SELECTION: Int = 0
    }

    /**
     * Written only when the first user's permission is exactly "L2" or "L3", so an empty value
     * means the form was not pre-filled.
     */
    var permission: String = ""
    var city: String = ""
    var regionName: String = ""
    /**
     * -1 means no site was parsed. A numeric siteId is stored here before the city lookup, so it
     * keeps that value even when no city matches and city stays empty.
     */
    var siteId: Int = -1
    /**
     * The index fields are not written in this class; they start at the first entry.
     */
    var cityIndex: Int = 0
    var regionIndex: Int = 0
    var manCityName: String = ""
    var manRegionName: String = ""
    /**
     * The man and woman groups mirror the applicant's city, region and site fields, with the same
     * -1 and 0 starting values.
     */
    var manSiteId: Int = -1
    var manCityIndex: Int = 0
    var manRegionIndex: Int = 0
    var womanCityName: String = ""
    var womanRegionName: String = ""
    var womanSiteId: Int = -1
    var womanCityIndex: Int = 0
    var womanRegionIndex: Int = 0
    /**
     * The chosen date and time start empty and are not set in this class.
     */
    var selectedDateKey: String = ""
    var selectedTime: String = ""
    /**
     * LinkedHashMap iterates keys in insertion order, so dates come back in the order they were
     * added.
     */
    var dateItemHashMap: MutableMap<String, ArrayList<String>> = LinkedHashMap()
    /**
     * sid, typeIds and settingType start empty and are not read or written in this class.
     */
    var sid: String = ""
    var typeIds: String = ""
    var settingType: String = ""

    /**
     * Neither presenter nor loadingPage is assigned in this class. loadingPage must be set before
     * any of the three callbacks below runs.
     */
    lateinit var presenter: RisApiPresenter
    lateinit var loadingPage: ProgressDialog

    /**
     * 0 means the birth date was not taken from the stored user. A locked seven-character birthday
     * sets all three.
     */
    var birthYear: Int = 0
    var birthMonth: Int = 0
    var birthDay: Int = 0

    /**
     * Cleared in onDestroyView so no View outlives the fragment's view hierarchy.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * Looks the view up in the fragment's view once and keeps it; a missing id is not cached.
     */
    fun findCachedViewById(id: Int): View? {
        // Before onCreateView or after onDestroyView, view is null and this returns null without
        // caching anything.
        return viewCache[id] ?: view?.findViewById<View>(id)?.also { viewCache[id] = it }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // activity!! holds here because onViewCreated runs while the fragment is attached. The
        // cast requires the app's Application class to be StartApplication.
        val userList: MutableList<UserInfo> = (activity!!.application as StartApplication).getUserList()
        // Only the first entry of the user list is consulted. An empty list or a null or empty
        // permission skips all pre-filling.
        if (userList.isNotEmpty() && !userList[0].permission.isNullOrEmpty()) {
            if (userList[0].permission == "L2" || userList[0].permission == "L3") {
                permission = userList[0].permission
                // Each requireView().findViewById call looks the view up again; findCachedViewById
                // is not used here.
                requireView().findViewById<EditText>(R.id.uniET).setText(userList[0].personId)
                requireView().findViewById<EditText>(R.id.uniET).setEnabled(false)
                requireView().findViewById<EditText>(R.id.uniET).setTextColor(Color.parseColor("#b3b3b3"))

                // L3 hides the identity verification block; L2 keeps it visible.
                if (permission == "L3") {
                    requireView().findViewById<LinearLayout>(R.id.identityVerifyLayout).visibility = View.GONE
                }

                // birthYyymmdd is used as a non-null String. Its digits are parsed with toInt
                // outside any try, so non-digit characters in a seven-character value throw from
                // onViewCreated.
                val birthday = userList[0].birthYyymmdd

                // Expects three year digits, then two month and two day digits. For example
                // "0850315" shows "085"/"03"/"15" and stores 85, 3, 15. Any other length leaves
                // the birth pickers editable and the birth fields at 0.
                if (birthday.length == 7) {
                    requireView().findViewById<TextView>(R.id.birthYearPickerBtn).setText(birthday.substring(0, 3))
                    birthYear = birthday.substring(0, 3).toInt()
                    requireView().findViewById<TextView>(R.id.birthMonthPickerBtn).setText(birthday.substring(3, 5))
                    birthMonth = birthday.substring(3, 5).toInt()
                    requireView().findViewById<TextView>(R.id.birthDatePickerBtn).setText(birthday.substring(5, 7))
                    birthDay = birthday.substring(5, 7).toInt()

                    requireView().findViewById<TextView>(R.id.birthYearPickerBtn).setEnabled(false)
                    requireView().findViewById<TextView>(R.id.birthYearPickerBtn).setTextColor(Color.parseColor("#b3b3b3"))
                    requireView().findViewById<TextView>(R.id.birthMonthPickerBtn).setEnabled(false)
                    requireView().findViewById<TextView>(R.id.birthMonthPickerBtn).setTextColor(Color.parseColor("#b3b3b3"))
                    requireView().findViewById<TextView>(R.id.birthDatePickerBtn).setEnabled(false)
                    requireView().findViewById<TextView>(R.id.birthDatePickerBtn).setTextColor(Color.parseColor("#b3b3b3"))
                }

                // 變成id for city 的名稱
                try {
                    // A non-numeric siteId throws here and lands in the empty catch below, as does
                    // one that matches no site. The city and region pickers then stay unfilled and
                    // enabled.
                    siteId = userList[0].siteId.toInt()
                    // This inner try catches only IOException. If activity is null, ins is null,
                    // and the !! throws a NullPointerException that reaches the outer catch-all
                    // instead.
                    val risCode: String? = try {
                        val ins = getActivity()?.getAssets()?.open("risCode.json")
                        // The buffer is sized from available() and filled by a single read call
                        // before the stream is closed.
                        val size = ins!!.available()
                        val buffer = ByteArray(size)

                        ins.read(buffer)
                        ins.close()

                        // On Android the default charset is UTF-8, so the asset is decoded as
                        // UTF-8.
                        String(buffer, Charset.defaultCharset())
                    } catch (ex: IOException) {
                        ex.printStackTrace()
                        null
                    }
                    // Gson returns null for a null string. The non-null List type then throws, so
                    // an unreadable asset also ends in the empty catch.
                    val cityRegionList: List<RisCity> = Gson().fromJson(risCode, RisCityListToken().getType())

                    // The break leaves only the inner loop. A later city holding the same siteno
                    // would overwrite city and regionName.
                    for (i in 0 until cityRegionList.size) {
                        for (j in 0 until cityRegionList[i].unit_site.size) {
                            // siteno is compared as an Int with the parsed siteId, so a site
                            // matches only when the numbers are equal.
                            if (cityRegionList[i].unit_site[j].siteno == siteId) {
                                city = cityRegionList[i].city
                                requireView().findViewById<TextView>(R.id.cityPickerBtn).setText(city)
                                regionName = cityRegionList[i].unit_site[j].unitcode
                                // The button shows the unit code, not a region name.
                                requireView().findViewById<TextView>(R.id.regionPickerBtn).setText(regionName)

                                break
                            }
                        }
                    }
                    // Reached once a siteno matched, so the pickers are locked.
                    check(city != "")
                    requireView().findViewById<TextView>(R.id.cityPickerBtn).setEnabled(false)
                    requireView().findViewById<TextView>(R.id.cityPickerBtn).setTextColor(Color.parseColor("#b3b3b3"))
                    requireView().findViewById<TextView>(R.id.regionPickerBtn).setEnabled(false)
                    requireView().findViewById<TextView>(R.id.regionPickerBtn).setTextColor(Color.parseColor("#b3b3b3"))
                } catch (err: Exception) {}

                // Name is locked like the ID. Phone and mail are pre-filled but stay editable.
                requireView().findViewById<EditText>(R.id.nameET).setText(userList[0].name ?: "")
                requireView().findViewById<EditText>(R.id.nameET).setEnabled(false)
                requireView().findViewById<EditText>(R.id.nameET).setTextColor(Color.parseColor("#b3b3b3"))
                requireView().findViewById<EditText>(R.id.phoneET).setText(userList[0].phone ?: "")
                requireView().findViewById<EditText>(R.id.mailET).setText(userList[0].eMail ?: "")
            }
        }

        // HolidayDataInputClickListener codes here run 0 to 9 with each used once. A new button needs
        // an unused code.
        requireView().findViewById<ImageView>(R.id.phoneAlertBtn).setOnClickListener(
            HolidayDataInputClickListener(
                this,
                0
            )
        )

        // Codes 8 and 9 serve the man's and woman's phone alert icons; code 0 serves the
        // applicant's.
        requireView().findViewById<ImageView>(R.id.byManPhoneAlertBtn).setOnClickListener(
            HolidayDataInputClickListener(
                this,
                8
            )
        )

        requireView().findViewById<ImageView>(R.id.byWomanPhoneAlertBtn).setOnClickListener(
            HolidayDataInputClickListener(
                this,
                9
            )
        )

        // The asset is read a second time for the picker wiring. An IOException still yields null,
        // but the null then fails the non-null List assignment below with no catch around it.
        // onViewCreated therefore cannot finish unless risCode.json parses.
        val risCode: String? = try {
            val ins = getActivity()?.getAssets()?.open("risCode.json")
            val size = ins!!.available()
            val buffer = ByteArray(size)

            ins.read(buffer)
            ins.close()

            String(buffer, Charset.defaultCharset())
        } catch (ex: IOException) {
            ex.printStackTrace()
            null
        }
        // This one list backs all six city and region pickers.
        val cityRegionList: List<RisCity> = Gson().fromJson(risCode, RisCityListToken().getType())

        // Argument order picks the CityPickerListener constructor: list first for city buttons,
        // fragment first for region buttons. Codes pair up as 3/4 applicant, 5/0 man, 1/2 woman.
        requireView().findViewById<TextView>(R.id.cityPickerBtn).setOnClickListener(CityPickerListener(cityRegionList, this, 3))
        // Region buttons get the same full list as city buttons, not a list filtered by the chosen
        // city.
        requireView().findViewById<TextView>(R.id.regionPickerBtn).setOnClickListener(CityPickerListener(this, cityRegionList, 4))

        // Codes 0 and 1 are the man's two nationality buttons, 2 and 3 the woman's.
        requireView().findViewById<RadioButton>(R.id.manNationalityRB1).setOnCheckedChangeListener(
            NationalityCheckListener(
                this,
                0
            )
        )
        requireView().findViewById<RadioButton>(R.id.manNationalityRB2).setOnCheckedChangeListener(
            NationalityCheckListener(
                this,
                1
            )
        )

        requireView().findViewById<RadioButton>(R.id.womanNationalityRB1).setOnCheckedChangeListener(
            NationalityCheckListener(
                this,
                2
            )
        )
        requireView().findViewById<RadioButton>(R.id.womanNationalityRB2).setOnCheckedChangeListener(
            NationalityCheckListener(
                this,
                3
            )
        )

        // These codes share values with HolidayDataInputClickListener codes but belong to a
        // different listener class, so they do not clash.
        requireView().findViewById<TextView>(R.id.manCityPickerBtn).setOnClickListener(CityPickerListener(cityRegionList, this, 5))
        requireView().findViewById<TextView>(R.id.manRegionPickerBtn).setOnClickListener(CityPickerListener(this, cityRegionList, 0))

        requireView().findViewById<TextView>(R.id.womanCityPickerBtn).setOnClickListener(CityPickerListener(cityRegionList, this, 1))
        requireView().findViewById<TextView>(R.id.womanRegionPickerBtn).setOnClickListener(CityPickerListener(this, cityRegionList, 2))

        // The birth pickers get listeners even when they were disabled above. A disabled view does
        // not fire its click listener, so they open only when editable.
        requireView().findViewById<TextView>(R.id.birthYearPickerBtn).setOnClickListener(
            HolidayDataInputClickListener(
                this,
                1
            )
        )
        requireView().findViewById<TextView>(R.id.birthMonthPickerBtn).setOnClickListener(
            HolidayDataInputClickListener(
                this,
                2
            )
        )
        requireView().findViewById<TextView>(R.id.birthDatePickerBtn).setOnClickListener(
            HolidayDataInputClickListener(
                this,
                3
            )
        )

        // Code 4 handles the reservation date and code 5 the time slot.
        requireView().findViewById<TextView>(R.id.datePickerBtn).setOnClickListener(
            HolidayDataInputClickListener(
                this,
                4
            )
        )
        requireView().findViewById<TextView>(R.id.timePickerBtn).setOnClickListener(
            HolidayDataInputClickListener(
                this,
                5
            )
        )

        // setFilters replaces any filters from the layout. These three ID fields get upper-casing
        // and a 10-character cap.
        requireView().findViewById<EditText>(R.id.uniET)
            .setFilters(arrayOf<InputFilter>(InputFilter.AllCaps(), InputFilter.LengthFilter(10)))
        // The man's and woman's ID fields get the same filters as the applicant's, whether or not
        // the applicant field was locked.
        requireView().findViewById<EditText>(R.id.manUniET)
            .setFilters(arrayOf<InputFilter>(InputFilter.AllCaps(), InputFilter.LengthFilter(10)))
        requireView().findViewById<EditText>(R.id.womanUniET)
            .setFilters(arrayOf<InputFilter>(InputFilter.AllCaps(), InputFilter.LengthFilter(10)))

        // Code 6 goes back a page and code 7 moves forward.
        requireView().findViewById<TextView>(R.id.previousPageBtn).setOnClickListener(HolidayDataInputClickListener(
            this,
            6
        ))
        requireView().findViewById<TextView>(R.id.nextPageBtn).setOnClickListener(HolidayDataInputClickListener(
            this,
            7
        ))
    }

    /**
     * Runs before onViewCreated, so requireView() there returns this inflated layout.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_orsubmit_holiday_data_input, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the destroyed hierarchy. If the view is recreated, lookups then
        // resolve against the new views instead of stale ones.
        viewCache.clear()
    }

    /**
     * Interface Methods
     */
    override fun showResult(output: ORApplyReservationOutput) {
        // loadingPage is lateinit. It must be assigned before any presenter callback, or this line
        // throws.
        loadingPage.dismiss()

        // Passing output as an extra compiles only because ORApplyReservationOutput is
        // Serializable or Parcelable. "type" tells the result screen this was a holiday
        // submission.
        val intent: Intent = Intent(activity, ORSubmitResultActivity::class.java).apply {
            // "result" carries the presenter's output object itself to ORSubmitResultActivity.
            putExtra("result", output)
            putExtra("type", "holiday")
        }
        // The result screen is started without finishing the host activity, so back navigation
        // returns to this form.
        startActivity(intent)
    }

    override fun showError(message: String) {
        // The spinner is dismissed first, so it never stays over the error dialog.
        loadingPage.dismiss()

        // The spinner is dismissed even if the fragment is already detached; only the dialog is
        // skipped.
        val parent = activity ?: return
        // The dialog title comes from a string resource and the body is the message the presenter
        // passed in.
        CustomMsgDialog(parent).apply {
            setTitleText(parent.getString(R.string.dialog_title_string))
            setContentText(message)
            show()
        }
    }

    override fun showSessionExpired(message: String) {
        // This follows the same order as showError: dismiss, then stop if detached, then build the
        // dialog.
        loadingPage.dismiss()

        val parent = activity ?: return
        // Inside apply, this is the dialog, so LoginRedirectListener receives the dialog it
        // confirms.
        val dialog = CustomMsgDialog(parent).apply {
            // The title and body are fixed strings here, unlike the resource title used in
            // showError.
            setTitleText("提示")
            setContentText("登入逾時，請重新登入")
            // The confirm button routes through LoginRedirectListener with code 0, built from the
            // host activity.
            setConfirmListener(
                LoginRedirectListener(
                    parent,
                    this,
                    0
                )
            )
        }
        // show() is called after apply, once the title, text and confirm listener are all set.
        dialog.show()
    }
}
