/*
 * Handles a choice in a city picker dialog for HolidayDataInputFragment. The type picks which
 * fields are written: 0 the woman fields, 1 the man fields, any other value the general ones. Each
 * branch stores the chosen city's name and its index in cityList and shows the name on the city
 * button. It also clears the matching region name and resets the region button to the prompt text,
 * so a region picked for an earlier city is not left showing.
 */
package app.listeners

import android.content.DialogInterface
import android.widget.TextView
import tw.gov.draronor.mydata.R.id as ViewIds
import tw.gov.draronor.mydata.domain.RisCity

class CityPickListener(
    val owner: HolidayDataInputFragment,
    val cityList: List<RisCity>,
    val type: Int
) : DialogInterface.OnClickListener
{
    // which is the tapped row of the dialog list and must be a valid index into cityList.
    override fun onClick(dialog: DialogInterface?, which: Int)
    {
        when(type)
        {
            0->
            {
                owner.womanCityName = cityList[which].city
                owner.requireView().findViewById<TextView>(ViewIds.womanCityPickerBtn).text = owner.womanCityName
                owner.womanCityIndex = which
                owner.womanRegionName = ""
                owner.requireView().findViewById<TextView>(ViewIds.womanRegionPickerBtn).text = "請選擇"
            }
            1->
            {
                owner.manCityName = cityList[which].city
                owner.requireView().findViewById<TextView>(ViewIds.manCityPickerBtn).text = owner.manCityName
                owner.manCityIndex = which
                owner.manRegionName = ""
                owner.requireView().findViewById<TextView>(ViewIds.manRegionPickerBtn).text = "請選擇"
            }
            else->
            {
                owner.city = cityList[which].city
                owner.requireView().findViewById<TextView>(ViewIds.cityPickerBtn).text = owner.city
                owner.cityIndex = which
                // The general branch clears regionName, which holds the region name shown on the
                // button.
                owner.regionName = ""
                owner.requireView().findViewById<TextView>(ViewIds.regionPickerBtn).text = "請選擇"
            }
        }
    }
}
