/*
 * Handles a tap on a single-choice picker item by putting the picked label on a button and the
 * matching key or code into the owner screen's fields. A constructor stores the owner and two
 * arrays in loosely typed fields, and kind decides in onClick which owner class and array types
 * they are cast back to. Kinds 0 to 4 come from activities and use the first constructor; kinds 5
 * and up come from fragments and use the second. The item index which indexes both arrays, so they
 * must be parallel.
 */
package app.lanrovo

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.util.DialogHelper
import tw.gov.draronor.mydata.R.id as ViewIds
import app.common.CustomMsgDialog
import app.listeners.HolidayDataInputFragment
import app.listeners.ReservationInputFragment
import java.io.Serializable
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.activity.MyBid.OnlineBid.OBBirthInputActivity
import tw.gov.draronor.mydata.activity.MyBid.OnlineBid.OBDeathInputActivity
import tw.gov.draronor.mydata.activity.MyBid.OnlineReservation.ORResultActivity
import tw.gov.draronor.mydata.activity.MyBid.OnlineReservation.ORRisItemActivity
import tw.gov.draronor.mydata.activity.MyBid.OnlineReservation.ORRisSelectActivity
import tw.gov.draronor.mydata.domain.RisCity

/**
 * One instance serves one dialog and is never reset, so each new pick overwrites the owner's
 * previous selection.
 */
class ChoiceClickListener : DialogInterface.OnClickListener {

    /**
     * Cast in onClick to the class implied by kind; a mismatch throws ClassCastException.
     */
    val owner: Any
    /**
     * The serializable data from the activity constructor or the key list from the fragment
     * constructor; its element type depends on kind.
     */
    val payload: Any
    /**
     * Paired with payload by index: labels for kind 0 and kinds 5 and up, site codes for kind 1,
     * the city list for kinds 2 to 4.
     */
    val extra: Any
    // Selects which picker dialog this listener serves in onClick
    val kind: Int

    constructor(activity: AppCompatActivity, serializable: Serializable, extra: Any, kind: Int) {
        this.kind = kind
        owner = activity
        payload = serializable
        this.extra = extra
    }

    /**
     * Labels go to extra and keys to payload, the order kinds 5 and up read them in.
     */
    constructor(fragment: Fragment, dataListArray: Array<out String?>, keyList: List<*>, kind: Int) {
        this.kind = kind
        owner = fragment
        extra = dataListArray
        payload = keyList
    }

    override fun onClick(di: DialogInterface?, which: Int) {
        when (kind) {
            0 -> {
                val activity = owner as OBBirthInputActivity
                @Suppress("UNCHECKED_CAST")
                val locIdArray = payload as Array<Array<String>>
                @Suppress("UNCHECKED_CAST")
                val dataListArray = extra as Array<String>
                // Column 0 of row which is the code; the shown label comes from the parallel label
                // array.
                activity.selectedCode = locIdArray[which][0]
                (activity.getCachedView(ViewIds.birthLocPickerBtn) as TextView).text = dataListArray[which]
                // Codes 99998 and 99999 show the free-text location field, each with its own hint;
                // any other code hides it again.
                when (activity.selectedCode) {
                    "99998" -> {
                        (activity.getCachedView(ViewIds.foreignLocET) as EditText).visibility = View.VISIBLE
                        (activity.getCachedView(ViewIds.foreignLocET) as EditText).hint = activity.getString(R.string.birth_china_hint)
                    }
                    "99999" -> {
                        (activity.getCachedView(ViewIds.foreignLocET) as EditText).visibility = View.VISIBLE
                        (activity.getCachedView(ViewIds.foreignLocET) as EditText).hint = activity.getString(R.string.birth_foreign_hint)
                    }
                    else -> {
                        (activity.getCachedView(ViewIds.foreignLocET) as EditText).visibility = View.GONE
                    }
                }
            }
            1 -> {
                val activity = owner as OBDeathInputActivity
                @Suppress("UNCHECKED_CAST")
                val regionListArray = payload as Array<String?>
                @Suppress("UNCHECKED_CAST")
                val siteList = extra as Array<Int?>
                // A null name here makes !! throw; the code is the same-index site number as a
                // string.
                activity.areaName = regionListArray[which]!!
                activity.areaCode = siteList[which].toString()
                (activity.getCachedView(ViewIds.area) as TextView).text = activity.areaName
            }
            2 -> {
                val activity = owner as ORResultActivity
                @Suppress("UNCHECKED_CAST")
                val regionListArray = payload as Array<out CharSequence?>
                @Suppress("UNCHECKED_CAST")
                val cityList = extra as List<RisCity>
                // regionIndex is set before the lookup below reads it; cityIndex must already hold
                // the earlier city choice.
                activity.regionName = regionListArray[which].toString()
                activity.regionIndex = which
                (activity.findCachedViewById(ViewIds.regionPickerBtn) as TextView).text = activity.regionName
                // Example: cityIndex 2 and which 1 give the siteno of the third city's second
                // site; an index past either list throws.
                activity.siteId = cityList[activity.cityIndex].unit_site[activity.regionIndex].siteno
            }
            3 -> {
                val activity = owner as ORRisItemActivity
                @Suppress("UNCHECKED_CAST")
                val regionListArray = payload as Array<out CharSequence?>
                @Suppress("UNCHECKED_CAST")
                val cityList = extra as List<RisCity>
                activity.selectedRegion = regionListArray[which].toString()
                activity.regionIndex = which
                (activity.findCachedViewById(ViewIds.regionPickerBtn) as TextView).text = activity.selectedRegion
                activity.siteId = cityList[activity.cityIndex].unit_site[activity.regionIndex].siteno
            }
            4 -> {
                val activity = owner as ORRisSelectActivity
                @Suppress("UNCHECKED_CAST")
                val regionListArray = payload as Array<out CharSequence?>
                @Suppress("UNCHECKED_CAST")
                val cityList = extra as List<RisCity>
                activity.selectedRegion = regionListArray[which].toString()
                activity.selectedRegionIndex = which
                (activity.findCachedViewById(ViewIds.regionPickerBtn) as TextView).text = activity.selectedRegion
                // selectedCityIndex must be set by the earlier city choice before this dialog
                // opens.
                activity.siteId = cityList[activity.selectedCityIndex].unit_site[activity.selectedRegionIndex].siteno
            }
            5 -> {
                val activity = owner as ReservationInputFragment
                @Suppress("UNCHECKED_CAST")
                val dataListArray = extra as Array<String>
                @Suppress("UNCHECKED_CAST")
                val keyList = payload as ArrayList<String>
                (activity.findCachedViewById(ViewIds.timePickerBtn) as TextView).text = dataListArray[which]
                // The key, not the label, is stored, and must be a number string such as 1800
                // since toInt parses it below.
                activity.selectedTime = keyList[which]
                // Slots from 17:30 on are evening hours; warn the user
                if (activity.selectedTime.toInt() >= 1730) {
                    // Key 1800 passes 1800 >= 1730 and shows the notice; 1700 shows nothing. No
                    // dialog appears once the fragment is detached.
                    activity.activity?.let { DialogHelper.showDialog(it, R.string.dialog_title_string, CustomMsgDialog(it), "您預約的時段為夜間上班時間，請注意申請人及當事人戶籍地戶政事務所是否提供夜間服務。如有疑問請洽預約戶政事務所承辦人") }
                }
            }
            6 -> {
                val activity = owner as ReservationInputFragment
                @Suppress("UNCHECKED_CAST")
                val dataListArray = extra as Array<String>
                @Suppress("UNCHECKED_CAST")
                val keyList = payload as List<String>
                (activity.findCachedViewById(ViewIds.datePickerBtn) as TextView).text = dataListArray[which]
                activity.selectedDateKey = keyList[which]
            }
            7 -> {
                val activity = owner as HolidayDataInputFragment
                @Suppress("UNCHECKED_CAST")
                val dataListArray = extra as Array<String>
                @Suppress("UNCHECKED_CAST")
                val keyList = payload as List<String>
                (activity.findCachedViewById(ViewIds.datePickerBtn) as TextView).text = dataListArray[which]
                activity.selectedDateKey = keyList[which]
            }
            else -> {
                // Every kind above 7 lands here as a time pick on HolidayDataInputFragment.
                val activity = owner as HolidayDataInputFragment
                @Suppress("UNCHECKED_CAST")
                val dataListArray = extra as Array<String>
                @Suppress("UNCHECKED_CAST")
                val keyList = payload as ArrayList<String>
                (activity.findCachedViewById(ViewIds.timePickerBtn) as TextView).text = dataListArray[which]
                activity.selectedTime = keyList[which]
                // Slots from 17:30 on are evening hours; warn the user
                if (activity.selectedTime.toInt() >= 1730) {
                    activity.activity?.let { DialogHelper.showDialog(it, R.string.dialog_title_string, CustomMsgDialog(it), "您預約的時段為夜間上班時間，請注意申請人及當事人戶籍地戶政事務所是否提供夜間服務。如有疑問請洽預約戶政事務所承辦人") }
                }
            }
        }
    }
}
