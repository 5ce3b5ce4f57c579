/*
 * Stores the city chosen in a city list dialog and shows it on the matching button. Type 0 sets
 * the business city and any other type sets the residence city. In either case the region already
 * chosen for that city is cleared.
 */
package app.listeners

import android.content.DialogInterface
import android.widget.TextView
import tw.gov.draronor.mydata.R.id as ViewIds
import tw.gov.draronor.mydata.domain.RisCity

class CitySelectListener(private val fragment: ReservationInputFragment, private val cityList: List<RisCity>, private val type: Int) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when(type) {
            //事業縣市
            0 -> {
                // which indexes cityList directly, so the dialog items must be listed in cityList
                // order, as PickerClickListener builds them.
                fragment.respCity = cityList[which].city
                fragment.findViewCache(ViewIds.respCityPickerBtn).let {
                    (it as TextView).text = fragment.respCity
                }
                // The old region belongs to the previous city, so it is blanked and its button is
                // reset to the placeholder text.
                fragment.respRegion = ""
                (fragment.findViewCache(ViewIds.respRegionPickerBtn) as TextView).text = "請選擇"
            }
            //居住縣市
            else -> {
                fragment.city = cityList[which].city
                fragment.findViewCache(ViewIds.cityPickerBtn).let {
                    (it as TextView).text = fragment.city
                }
                // Only the residence branch records the list position; RegionSelectListener type 0
                // reads it to find the site number, while its business branch finds the city by
                // name.
                fragment.selectedCityIndex = which
                fragment.region = ""
                (fragment.findViewCache(ViewIds.regionPickerBtn) as TextView).text = "請選擇"
            }
        }
    }
}
