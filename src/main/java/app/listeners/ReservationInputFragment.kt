/*
 * Hosts the reservation input form. It inflates the layout and attaches click listeners to the
 * picker and navigation buttons. When the first signed-in user has permission L2 or L3, it
 * prefills identity, birth date, name, phone, mail and residence fields, and locks most of them.
 * The picker listeners in this package read and write the fragment's public fields directly, so
 * those fields hold the form state between dialogs. City data comes from the risCode.json asset
 * parsed with Gson. Submission outcomes arrive through the IReservationApplyView callbacks, and
 * each callback dismisses loadingPage first.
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
import app.account.RisApiPresenter
import app.common.CustomMsgDialog
import app.common.LoginRedirectListener
import app.util.DialogHelper
import tw.gov.draronor.mydata.R.id as ViewIds
import view.IReservationApplyView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.IOException
import java.nio.charset.Charset
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.StartApplication
import tw.gov.draronor.mydata.activity.MyBid.OnlineReservation.ORSubmitResultActivity
import tw.gov.draronor.mydata.domain.ORApplyReservationOutput
import tw.gov.draronor.mydata.domain.RisCity

class ReservationInputFragment : Fragment(), IReservationApplyView {

    /**
     * Position of the residence city in cityList, set by CitySelectListener; RegionSelectListener
     * indexes cityList with it, so it must match the city whose units were listed.
     */
    var selectedCityIndex: Int = 0
    var selectedRegionIndex: Int = 0
    var presenter: RisApiPresenter?=null
    /**
     * The three view callbacks dismiss this first, so it must be assigned before any of them runs,
     * or they throw UninitializedPropertyAccessException.
     */
    lateinit var loadingPage: ProgressDialog
    /**
     * Birth values stay 0 until the prefill or the birth pickers set them.
     */
    var birthYear: Int = 0
    var birthMonth: Int = 0
    var birthDay: Int = 0

    /**
     * Views looked up by id, cleared in onDestroyView
     */
    val viewCache = mutableMapOf<Int, View>()

    /**
     * Returns the view for the id from the cache, looking it up in the fragment view on first use
     */
    fun findViewCache(resId: Int): View? {
        // A view missing from the layout is not cached, so it is looked up again on each call.
        var view = viewCache[resId]
        if (view == null) {
            // Before onCreateView or after onDestroyView, this.view is null and null is returned
            // without caching.
            view = this.view?.findViewById<View>(resId) ?: return null
            viewCache[resId] = view
        }
        return view
    }
    /**
     * Aliases of findViewCache; the generic form's cast is unchecked, so a wrong T fails where the
     * caller uses the result.
     */
    fun findCachedViewById(resId: Int): View? = findViewCache(resId)
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findViewCached(resId: Int): T? = findViewCache(resId) as T?

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops views of the destroyed hierarchy so that a recreated view is looked up afresh
        // instead of being served stale entries.
        viewCache.clear()
    }

    /**
     * Holds L2 or L3 after prefill, or empty otherwise.
     */
    var permission = ""
    var city: String = ""
    var region: String = ""
    /**
     * -1 until a unit is resolved, either by the prefill or by RegionSelectListener.
     */
    var siteNo: Int = -1
    var respCity: String = ""
    var respRegion: String = ""
    var respSiteNo: Int = -1

    var selectedDateKey: String = ""
    var selectedTime: String = ""
    /**
     * LinkedHashMap keeps date keys in insertion order.
     */
    var dateItemHashMap: MutableMap<String, ArrayList<String>> = LinkedHashMap()
    var sid: String = ""
    var typeIds: String = ""
    var settingType: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): android.view.View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_orsubmit_data_input, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        //prefill the signed-in user's data for L2/L3 accounts
        val userList = (activity!!.application as StartApplication).userList
        if (userList.isNotEmpty()) {
            val user = userList[0]
            // isNullOrEmpty covers null before the comparisons; any other permission skips the
            // whole prefill and leaves the fields unlocked.
            if (!user.permission.isNullOrEmpty() && (user.permission == "L2" || user.permission == "L3")) {
                permission = user.permission

                (findViewCache(ViewIds.uniET) as EditText).setText(user.personId)
                (findViewCache(ViewIds.uniET) as EditText).isEnabled = false
                (findViewCache(ViewIds.uniET) as EditText).setTextColor(Color.parseColor("#b3b3b3"))

                //L3 隱藏身分驗證欄位
                if (permission == "L3") {
                    (findViewCache(ViewIds.identityVerifyLayout) as LinearLayout).visibility = View.GONE
                }

                //set birthday
                val birthDate = user.birthYyymmdd
                //set year,month,day
                if (birthDate.length == 7) {
                    (findViewCache(ViewIds.birthYearPickerBtn) as TextView).text =
                        birthDate.substring(ZERO_CODE, 3)
                    // A 7-character birthYyymmdd splits 3+2+2; for example, "0850315" shows "085",
                    // "03" and "15" on the buttons and stores 85, 3 and 15. Other lengths leave
                    // the birth fields at 0 and their buttons enabled.
                    birthYear = birthDate.substring(ZERO_CODE, 3).toInt()
                    (findViewCache(ViewIds.birthMonthPickerBtn) as TextView).text =
                        birthDate.substring(3, 5)
                    birthMonth = birthDate.substring(3, 5).toInt()
                    (findViewCache(ViewIds.birthDatePickerBtn) as TextView).text =
                        birthDate.substring(5, 7)
                    birthDay = birthDate.substring(5, 7).toInt()

                    (findViewCache(ViewIds.birthYearPickerBtn) as TextView).isEnabled = false
                    (findViewCache(ViewIds.birthYearPickerBtn) as TextView).setTextColor(
                        Color.parseColor("#b3b3b3")
                    )
                    (findViewCache(ViewIds.birthMonthPickerBtn) as TextView).isEnabled = false
                    (findViewCache(ViewIds.birthMonthPickerBtn) as TextView).setTextColor(
                        Color.parseColor("#b3b3b3")
                    )
                    (findViewCache(ViewIds.birthDatePickerBtn) as TextView).isEnabled = false
                    (findViewCache(ViewIds.birthDatePickerBtn) as TextView).setTextColor(
                        Color.parseColor("#b3b3b3")
                    )
                }
                // A non-numeric siteId, one that matches no site or an unreadable risCode.json
                // ends in the catch below. Gson returns null for null input, and the cast then
                // throws.
                try {
                    //set unit site
                    siteNo = user.siteId.toInt()

                    //refer json
                    val json: String? = try {
                        // The asset is read in one call with a buffer sized by available(); an
                        // IOException prints its trace and gives null.
                        val inputStream = activity!!.assets.open("risCode.json")
                        val size = inputStream.available()
                        val buffer = ByteArray(size)
                        inputStream.read(buffer)
                        inputStream.close()
                        String(buffer, Charset.defaultCharset())
                    } catch (ex: IOException) {
                        ex.printStackTrace()
                        null
                    }

                    // The TypeToken keeps the element type, so the entries become RisCity objects.
                    val cityList = Gson().fromJson(
                        json,
                        object : TypeToken<ArrayList<RisCity>>() {}.type
                    ) as List<RisCity>
                    // break leaves only the inner loop, so if a siteno appears under several
                    // cities the last one wins. Both pickers are disabled after the loop once a
                    // site matched.
                    for (i in cityList.indices) {
                        for (j in cityList[i].unit_site.indices) {
                            if (cityList[i].unit_site[j].siteno == siteNo) {
                                // A match fills city and region as the dialogs would, but
                                // selectedCityIndex and selectedRegionIndex keep their old values.
                                city = cityList[i].city
                                (findViewCache(ViewIds.cityPickerBtn) as TextView).text =
                                    city
                                region = cityList[i].unit_site[j].unitcode
                                (findViewCache(ViewIds.regionPickerBtn) as TextView).text =
                                    region
                                break
                            }
                        }
                    }
                    // When nothing matched, the IllegalStateException goes to the catch, and
                    // siteNo still holds the parsed siteId.
                    check(city != "")
                    (findViewCache(ViewIds.cityPickerBtn) as TextView).isEnabled = false
                    (findViewCache(ViewIds.cityPickerBtn) as TextView).setTextColor(
                        Color.parseColor("#b3b3b3")
                    )
                    (findViewCache(ViewIds.regionPickerBtn) as TextView).isEnabled = false
                    (findViewCache(ViewIds.regionPickerBtn) as TextView).setTextColor(
                        Color.parseColor("#b3b3b3")
                    )
                } catch (ex: Exception) {
                    //leave the city and region pickers editable when the site cannot be resolved
                }
                (findViewCache(ViewIds.nameET) as EditText).setText(if(user.name!=null) user.name else "")
                (findViewCache(ViewIds.nameET) as EditText).isEnabled = false
                (findViewCache(ViewIds.nameET) as EditText).setTextColor(Color.parseColor("#b3b3b3"))
                (findViewCache(ViewIds.phoneET) as EditText).setText(if(user.phone!=null) user.phone else "")
                (findViewCache(ViewIds.mailET) as EditText).setText(if (user.eMail!=null) user.eMail else "")
            }
        }

        //previous page
        (findViewCache(ViewIds.previousPageBtn) as TextView).setOnClickListener(ReservationClickListener(this, 0))

        //set click listener to radio buttons
        (findViewCache(ViewIds.relationshipRB1) as RadioButton).setOnClickListener(ReservationClickListener(this, 6))
        (findViewCache(ViewIds.relationshipRB2) as RadioButton).setOnClickListener(ReservationClickListener(this, 7))
        (findViewCache(ViewIds.relationshipRB3) as RadioButton).setOnClickListener(ReservationClickListener(this, 8))
        (findViewCache(ViewIds.phoneAlertBtn) as ImageView).setOnClickListener(ReservationClickListener(this, 9))

        //refer json
        val json: String? = try {
            // The asset is read again for the picker lists, for every user whether or not the
            // prefill ran.
            val inputStream = activity!!.assets.open("risCode.json")
            val size = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            String(buffer, Charset.defaultCharset())
        } catch (ex: IOException) {
            ex.printStackTrace()
            // The null is not guarded here: the cast after fromJson throws out of onViewCreated.
            null
        }

        //set data
        val cityList = Gson().fromJson(json, object:TypeToken<ArrayList<RisCity>>(){}.type) as List<RisCity>

        //set button click listener
        (findViewCache(ViewIds.cityPickerBtn) as TextView).setOnClickListener(PickerClickListener(this, cityList, PickerClickListener.RESIDENT_CITY))
        (findViewCache(ViewIds.regionPickerBtn) as TextView).setOnClickListener(PickerClickListener(this, cityList, PickerClickListener.RESIDENT_REGION))
        (findViewCache(ViewIds.respCityPickerBtn) as TextView).setOnClickListener(PickerClickListener(this, cityList, PickerClickListener.RESP_CITY))
        (findViewCache(ViewIds.respRegionPickerBtn) as TextView).setOnClickListener(PickerClickListener(this, cityList, PickerClickListener.RESP_REGION))

        //set birth and reservation date/time pickers
        (findViewCache(ViewIds.birthYearPickerBtn) as TextView).setOnClickListener(ReservationClickListener(this, 10))
        (findViewCache(ViewIds.birthMonthPickerBtn) as TextView).setOnClickListener(ReservationClickListener(this, 1))
        (findViewCache(ViewIds.birthDatePickerBtn) as TextView).setOnClickListener(ReservationClickListener(this, 2))
        (findViewCache(ViewIds.datePickerBtn) as TextView).setOnClickListener(ReservationClickListener(this, 3))
        (findViewCache(ViewIds.timePickerBtn) as TextView).setOnClickListener(ReservationClickListener(this, 4))

        //限制長度並轉大寫
        (findViewCache(ViewIds.uniET) as EditText).filters = arrayOf<InputFilter>(InputFilter.AllCaps(), InputFilter.LengthFilter(10))
        (findViewCache(ViewIds.respUniET) as EditText).filters = arrayOf<InputFilter>(InputFilter.AllCaps(), InputFilter.LengthFilter(10))

        //next page
        (findViewCache(ViewIds.nextPageBtn) as TextView).setOnClickListener(ReservationClickListener(this, 5))
    }

    /**
     * Passes the output to ORSubmitResultActivity as the "result" extra, with "type" set to
     * "normal".
     */
    override fun showResult(output: ORApplyReservationOutput) {
        loadingPage.dismiss()
        val intent = Intent(activity, ORSubmitResultActivity::class.java)
        intent.putExtra("result", output)
        intent.putExtra("type", "normal")
        startActivity(intent)
    }

    /**
     * If the fragment is detached, activity is null and only the loading dialog is closed.
     */
    override fun showError(message: String) {
        loadingPage.dismiss()
        val activity = this.activity
        if (activity != null) {
            val dialog = CustomMsgDialog(activity)
            DialogHelper.showMsgDialog(activity, R.string.dialog_title_string, dialog, message)
        }
    }

    /**
     * The dialog shows fixed title and content strings; its confirm button uses
     * LoginRedirectListener with flag 0.
     */
    override fun showSessionExpired(message: String) {
        loadingPage.dismiss()
        val activity = this.activity
        if (activity != null) {
            val dialog = CustomMsgDialog(activity)
            dialog.setTitleText("提示")
            dialog.setContentText("登入逾時，請重新登入")
            dialog.setConfirmListener(LoginRedirectListener(activity, dialog, 0))
            dialog.show()
        }
    }

    /**
     * BirthPickListener compares type only against MONTH, so DAY and any other value take the day
     * branch; ZERO_CODE is the start index of the birth-year substring.
     */
    companion object {
        const val ZERO_CODE = 0
        const val MONTH = 0
        const val DAY = 1
    }

}
