/*
 * Handles a choice made in a list dialog for several screens, where action selects the screen and
 * data is the list that filled the dialog. The chosen position indexes that list; the value is
 * stored on the activity and shown on the matching button, and for city pickers the dependent area
 * or region is reset. Both activity and data are cast to the types each action expects, so passing
 * the wrong activity or data for an action throws ClassCastException.
 */
package app.lanrovo

import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import tw.gov.draronor.mydata.R.id as ViewIds
import tw.gov.draronor.mydata.activity.MyBid.OnlineBid.OBDeathInputActivity
import tw.gov.draronor.mydata.activity.MyBid.OnlineBid.OBInquireInputActivity
import tw.gov.draronor.mydata.activity.MyBid.OnlineReservation.ORResultActivity
import tw.gov.draronor.mydata.activity.MyBid.OnlineReservation.ORRisItemActivity
import tw.gov.draronor.mydata.activity.MyBid.OnlineReservation.ORRisSelectActivity
import tw.gov.draronor.mydata.domain.RisCity

class PickerChoiceClickListener(val activity: AppCompatActivity, val data: Any, val action: Int) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        // action selects which screen's picker dialog this listener serves
        when (action) {
            0 -> {
                // A city change clears the area name and its label, so an area picked for the old
                // city is not kept.
                val act = activity as OBDeathInputActivity
                // The cast to List<RisCity> only checks that data is a List; a wrong element type
                // fails when .city is read.
                var cities: List<RisCity> = data as List<RisCity>
                act.cityName = cities[which].city

                var btn = act.findViewById<TextView>(ViewIds.city)
                btn.setText(act.cityName)

                act.areaName = ""
                btn = act.findViewById<TextView>(ViewIds.area)
                btn.setText("")
            }
            1 -> {
                val act = activity as OBInquireInputActivity
                var statuses = data as Array<String>
                // item 0 ("all") maps to an empty status code
                when (which) {
                    1 -> act.verifyStatus = "PR"
                    2 -> act.verifyStatus = "DE"
                    3 -> act.verifyStatus = "CL"
                    else -> act.verifyStatus = ""
                }
                var btn = act.findViewById<TextView>(ViewIds.statusPickerBtn)
                btn.setText(statuses[which])
            }
            2 -> {
                val act = activity as ORResultActivity
                var cities: List<RisCity> = data as List<RisCity>
                act.cityName = cities[which].city
                var btn = act.findViewById<TextView>(ViewIds.cityPickerBtn)
                btn.setText(act.cityName)
                // The index is the city's position in `cities`, kept next to its name.
                act.cityIndex = which
                // The region is cleared and its button reset to the 請選擇 label, unlike action 0,
                // which blanks the area text.
                act.regionName = ""
                btn = act.findViewById<TextView>(ViewIds.regionPickerBtn)
                btn.setText("請選擇")
            }
            3 -> {
                val act = activity as ORRisItemActivity
                var cities: List<RisCity> = data as List<RisCity>
                act.selectedCity = cities[which].city
                var btn = act.findViewById<TextView>(ViewIds.cityPickerBtn)
                btn.setText(act.selectedCity)
                act.cityIndex = which
                act.selectedRegion = ""
                btn = act.findViewById<TextView>(ViewIds.regionPickerBtn)
                btn.setText("請選擇")
            }
            else -> {
                // Any action other than 0 to 3 lands here, so the activity must be
                // ORRisSelectActivity; this screen keeps the index in selectedCityIndex rather
                // than cityIndex.
                val act = activity as ORRisSelectActivity
                var cities: List<RisCity> = data as List<RisCity>
                act.selectedCity = cities[which].city
                var btn = act.findViewById<TextView>(ViewIds.cityPickerBtn)
                btn.setText(act.selectedCity)
                act.selectedCityIndex = which
                act.selectedRegion = ""
                btn = act.findViewById<TextView>(ViewIds.regionPickerBtn)
                btn.setText("請選擇")
            }
        }
    }
}
