/*
 * Handles a choice in a region picker dialog for HolidayDataInputFragment, with the same type
 * codes as CityPickListener: 0 woman, 1 man, any other value general. Each branch stores the
 * region name and index and shows the name on its button. It then looks up the site number in
 * cityList at the stored city index, which CityPickListener sets, so regionArray must follow that
 * city's unit_site order.
 */
package app.listeners

import android.content.DialogInterface
import android.widget.TextView
import tw.gov.draronor.mydata.R.id as ViewIds
import tw.gov.draronor.mydata.domain.RisCity

class RegionPickListener(
    val owner: HolidayDataInputFragment,
    val regionArray: Array<String?>,
    val cityList: List<RisCity>,
    val type: Int
) : DialogInterface.OnClickListener
{
    override fun onClick(dialog: DialogInterface?, which: Int)
    {
        when(type)
        {
            0->
            {
                // A null entry becomes the text "null" through toString.
                owner.womanRegionName = regionArray[which].toString()
                owner.requireView().findViewById<TextView>(ViewIds.womanRegionPickerBtn).text = owner.womanRegionName
                owner.womanRegionIndex = which
                owner.womanSiteId = cityList[owner.womanCityIndex].unit_site[owner.womanRegionIndex].siteno
            }
            1->
            {
                owner.manRegionName = regionArray[which].toString()
                owner.requireView().findViewById<TextView>(ViewIds.manRegionPickerBtn).text = owner.manRegionName
                owner.manRegionIndex = which
                owner.manSiteId = cityList[owner.manCityIndex].unit_site[owner.manRegionIndex].siteno
            }
            else->
            {
                owner.regionName = regionArray[which].toString()
                owner.regionIndex = which
                owner.requireView().findViewById<TextView>(ViewIds.regionPickerBtn).text = owner.regionName
                owner.siteId = cityList[owner.cityIndex].unit_site[owner.regionIndex].siteno
            }
        }
    }
}
