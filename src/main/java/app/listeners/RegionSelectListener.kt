/*
 * Stores the service unit chosen in a region list dialog, and the site number behind it, for the
 * residence address (type 0) or the business address (any other type). It also shows the unit code
 * on the matching button.
 */
package app.listeners

import android.content.DialogInterface
import android.widget.TextView
import tw.gov.draronor.mydata.R.id as ViewIds
import tw.gov.draronor.mydata.domain.RisCity

class RegionSelectListener(private val fragment: ReservationInputFragment, private val regionListArray: Array<String>, private val cityList: List<RisCity>, private val type: Int) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (type) {
            //居住縣市-服務處
            0 -> {
                fragment.region = regionListArray[which]
                fragment.selectedRegionIndex = which
                (fragment.findViewCache(ViewIds.regionPickerBtn) as TextView).text = fragment.region
                // Relies on selectedCityIndex still naming the listed city; for example, city
                // index 2 and item 1 give cityList[2].unit_site[1].siteno.
                fragment.siteNo = cityList[fragment.selectedCityIndex].unit_site[fragment.selectedRegionIndex].siteno
            }
            //事業縣市-服務處
            else -> {
                fragment.respRegion = regionListArray[which]
                (fragment.findViewCache(ViewIds.respRegionPickerBtn) as TextView).text = fragment.respRegion
                // first throws NoSuchElementException when no city is named respCity; the item
                // position indexes that city's unit_site directly.
                fragment.respSiteNo = cityList.first { it.city == fragment.respCity }.unit_site[which].siteno
            }
        }
    }
}
