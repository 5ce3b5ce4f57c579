/*
 * Drives the city and region pickers of ORRisSelectActivity, with the mode fixed by constructor
 * argument order. City mode shows all city names. Region mode requires activity.selectedCity and
 * lists the unit site unitcodes of the first city with that exact name. Both hand the code 4 to
 * the choice listener, which is the only difference from the item-screen version.
 */
package app.listeners

import android.app.AlertDialog
import android.view.View
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.activity.MyBid.OnlineReservation.ORRisSelectActivity
import tw.gov.draronor.mydata.domain.RisCity
import app.lanrovo.ChoiceClickListener
import app.lanrovo.PickerChoiceClickListener
import app.common.CustomMsgDialog

class RisSelectCityClickListener: View.OnClickListener {
    /**
     * Set to 0 by the cities-first constructor and to 1 by the activity-first one; it is not
     * changed after that.
     */
    private var type: Int = 0
    private lateinit var cities: List<RisCity>
    private lateinit var activity: ORRisSelectActivity

    constructor(cities: List<RisCity>, activity: ORRisSelectActivity) {
        this.type = 0
        this.cities = cities
        this.activity = activity
    }

    constructor(activity: ORRisSelectActivity, cities: List<RisCity>) {
        this.type = 1
        this.cities = cities
        this.activity = activity
    }

    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                // The array index matches the list index, so the row picked in the dialog points
                // back to the same RisCity.
                val cityChoices = Array<String> (size = cities.size, init = { "" })
                for (i in cities.indices) {
                    cityChoices[i] = cities[i].city
                }
                val alertDialog = AlertDialog.Builder(activity)
                    .setItems(cityChoices, PickerChoiceClickListener(activity, cities, 4))
                alertDialog.create().show()
            }
            else -> {
                // trim() makes a whitespace-only selection count as no city chosen, which shows
                // the message rather than an empty picker.
                if (activity.selectedCity.trim() == "") {
                    val msgDialog = CustomMsgDialog(activity)
                    msgDialog.setTitleText(activity.getString(R.string.dialog_title_string))
                    msgDialog.setContentText("請選擇縣市")
                    msgDialog.show()
                }
                else {
                    // Lists the unit sites of the selected city
                    var regionChoices: Array<String> = arrayOf()
                    for (i in cities.indices) {
                        // Cities whose name differs from selectedCity are skipped; after the first
                        // match the loop breaks.
                        if (cities[i].city != activity.selectedCity) continue

                        // If nothing matches, the array stays empty and the dialog shows no rows.
                        regionChoices = Array<String> (size = cities[i].unit_site.size, init = { "" })
                        for (j in cities[i].unit_site.indices) {
                            regionChoices[j] = cities[i].unit_site[j].unitcode
                        }
                        break
                    }
                    val alertDialog = AlertDialog.Builder(activity)
                        .setItems(regionChoices, ChoiceClickListener(activity, regionChoices, cities, 4))
                    alertDialog.create().show()
                }
            }
        }
    }
}
