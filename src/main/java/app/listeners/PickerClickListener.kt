/*
 * Opens the list dialog behind each city and region button of the reservation form, chosen by
 * type. RESIDENT_CITY and RESP_CITY list every city name. The region types list the unit codes of
 * the city already stored on the fragment, and any type outside the first three takes the
 * business-region path. Each dialog gets a CitySelectListener or RegionSelectListener with
 * cityList and a flag. A region button pressed before its city is set shows a message dialog
 * instead.
 */
package app.listeners

import android.app.AlertDialog
import android.view.View
import app.common.CustomMsgDialog
import app.util.DialogHelper
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.domain.RisCity

class PickerClickListener(private val fragment: ReservationInputFragment, private val cityList: List<RisCity>, private val type: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            //居住縣市
            RESIDENT_CITY -> {
                // CitySelectListener treats 1 as residence and 0 as business, which is the reverse
                // of RegionSelectListener's flags.
                val citySelectListener = CitySelectListener(fragment, cityList, 1)
                // Item i is cityList[i].city, so the position that comes back as which maps
                // straight to cityList.
                val array = Array(cityList.size) { "" }
                for (i in cityList.indices) {
                    array[i] = cityList[i].city
                }
                val citySelectDialog = AlertDialog.Builder(fragment.activity)
                citySelectDialog.setItems(array, citySelectListener)
                citySelectDialog.create().show()
            }
            //居住縣市-服務處
            RESIDENT_REGION -> if (fragment.city.trim() != "") {
                // A city that is blank or only spaces counts as not chosen. If no entry matches
                // the name, the array stays empty and the dialog has no items.
                var regionListArray = arrayOf<String>()
                for (cit in cityList) {
                    if (cit.city == fragment.city) {
                        regionListArray = Array(cit.unit_site.size) { "" }
                        for (j in cit.unit_site.indices) {
                            regionListArray[j] = cit.unit_site[j].unitcode
                        }
                        // The search stops at the first city with this name; the unit codes keep
                        // unit_site order, which the listener relies on when it indexes by which.
                        break
                    }
                }
                // Type 0 makes RegionSelectListener set region, selectedRegionIndex and siteNo.
                val regionSelectListener = RegionSelectListener(fragment, regionListArray, cityList, 0)
                val regionSelectDialog = AlertDialog.Builder(fragment.activity)
                regionSelectDialog.setItems(regionListArray, regionSelectListener)
                regionSelectDialog.create().show()
            } else {
                // fragment.activity is null once the fragment is detached, and then nothing is
                // shown.
                val activity = fragment.activity
                if (activity != null) {
                    DialogHelper.showMsgDialog(activity, R.string.dialog_title_string, CustomMsgDialog(activity), "請選擇縣市")
                }
            }
            //事業縣市
            RESP_CITY -> {
                val citySelectListener = CitySelectListener(fragment, cityList, 0)
                val array = Array(cityList.size) { "" }
                for (i in cityList.indices) {
                    array[i] = cityList[i].city
                }
                val citySelectDialog = AlertDialog.Builder(fragment.activity)
                citySelectDialog.setItems(array, citySelectListener)
                citySelectDialog.create().show()
            }
            //事業縣市-服務處
            else -> if (fragment.respCity.trim() != "") {
                // Same steps as the residence region branch, keyed by respCity instead of city.
                var regionListArray = arrayOf<String>()
                for (cit in cityList) {
                    if (cit.city == fragment.respCity) {
                        regionListArray = Array(cit.unit_site.size) { "" }
                        for (j in cit.unit_site.indices) {
                            regionListArray[j] = cit.unit_site[j].unitcode
                        }
                        break
                    }
                }
                // Type 1 makes RegionSelectListener set respRegion and respSiteNo.
                val regionSelectListener = RegionSelectListener(fragment, regionListArray, cityList, 1)
                val regionSelectDialog = AlertDialog.Builder(fragment.activity)
                regionSelectDialog.setItems(regionListArray, regionSelectListener)
                regionSelectDialog.create().show()
            } else {
                val activity = fragment.activity
                if (activity != null) {
                    DialogHelper.showMsgDialog(activity, R.string.dialog_title_string, CustomMsgDialog(activity), "請選擇縣市")
                }
            }
        }
    }

    /**
     * The type values ReservationInputFragment passes when it wires the four picker buttons.
     */
    companion object {
        const val RESIDENT_CITY = 0
        const val RESIDENT_REGION = 1
        const val RESP_CITY = 2
        const val RESP_REGION = 3
    }

}
