/*
 * A click handler that opens one of two AlertDialog pickers: a list of every city name, or the
 * unit codes of the city already stored on the fragment. The picker's selection goes to
 * CityPickListener or RegionPickListener, together with an integer code chosen by this listener's
 * mode. The unit picker reads manCityName, womanCityName or city from the fragment, so one of
 * these must be set before it can list any items. If the field is blank, a message dialog appears
 * instead. All data comes from the cities list given at construction, and nothing here changes it.
 */
package app.listeners

import android.app.AlertDialog
import android.view.View
import app.util.DialogHelper
import app.common.CustomMsgDialog
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.domain.RisCity

/**
 * Click handler whose behavior depends on mode. Modes 1, 3 and any other value open a city list.
 * Modes 0, 2 and 4 open the unit list for the city already stored on the fragment: manCityName,
 * womanCityName and city.
 */
internal class CityPickerListener(
    private val fragment: HolidayDataInputFragment,
    private val cities: List<RisCity>,
    private val mode: Int,
) : View.OnClickListener {

    /**
     * Takes the same three arguments in a different order and delegates to the primary
     * constructor, so calls in either order build the same listener.
     */
    constructor(cities: List<RisCity>, fragment: HolidayDataInputFragment, mode: Int) : this(fragment, cities, mode)

    override fun onClick(v: View?) {
        // Each branch passes its own code to the next listener: mode 0 passes 1, 1 passes 0, 2
        // passes 0, 3 passes 2, 4 passes 2, and the rest pass 1. These pairings must stay in step
        // with CityPickListener and RegionPickListener.
        when (mode) {
            0 -> {
                // A blank or whitespace-only manCityName counts as no city chosen, so a message
                // dialog is shown instead of the list.
                if (fragment.manCityName.trim() != "") {
                    // Stays empty when no entry matches manCityName exactly, and the dialog then
                    // opens with no items.
                    var manUnits: Array<String?> = arrayOfNulls<String>(0)
                    // Linear scan that stops at the first exact, case-sensitive match, so a
                    // duplicate city name only ever yields the first entry's units. For example, a
                    // match with three unit_site entries gives an array of size 3 holding their
                    // unitcode values in the same order.
                    for (i in cities.indices) {
                        if (cities[i].city == fragment.manCityName) {
                            manUnits = arrayOfNulls<String>(cities[i].unit_site.size)
                            for (j in cities[i].unit_site.indices) {
                                manUnits[j] = cities[i].unit_site[j].unitcode
                            }
                            break
                        }
                    }
                    val builder = AlertDialog.Builder(fragment.activity)
                    // The same array feeds both the dialog rows and RegionPickListener, so the
                    // position of a clicked row indexes the code it displayed.
                    builder.setItems(manUnits, RegionPickListener(fragment, manUnits, cities, 1))
                    val dialog = builder.create()
                    dialog.show()
                } else {
                    // The message dialog needs an attached activity. When fragment.activity is
                    // null, the click does nothing at all.
                    val activity = fragment.activity
                    if (activity != null) {
                        DialogHelper.showMessageDialog(
                            activity,
                            R.string.dialog_title_string,
                            CustomMsgDialog(activity),
                            "請選擇縣市"
                        )
                    }
                }
            }
            1 -> {
                // Slot i holds cities[i].city, so a position reported by the dialog also indexes
                // the full cities list handed to CityPickListener.
                val cityArray = arrayOfNulls<String>(cities.size)
                for (i in cityArray.indices) {
                    cityArray[i] = cities[i].city
                }

                val builder = AlertDialog.Builder(fragment.activity)
                builder.setItems(cityArray, CityPickListener(fragment, cities, 0))
                val dialog = builder.create()
                dialog.show()
            }
            2 -> {
                // Same flow as mode 0, keyed on womanCityName.
                if (fragment.womanCityName.trim() != "") {
                    var womanUnits: Array<String?> = arrayOfNulls<String>(0)
                    for (i in cities.indices) {
                        if (cities[i].city == fragment.womanCityName) {
                            womanUnits = arrayOfNulls<String>(cities[i].unit_site.size)
                            for (j in cities[i].unit_site.indices) {
                                womanUnits[j] = cities[i].unit_site[j].unitcode
                            }
                            break
                        }
                    }
                    val builder = AlertDialog.Builder(fragment.activity)
                    builder.setItems(womanUnits, RegionPickListener(fragment, womanUnits, cities, 0))
                    val dialog = builder.create()
                    dialog.show()
                } else {
                    val activity = fragment.activity
                    if (activity != null) {
                        DialogHelper.showMessageDialog(
                            activity,
                            R.string.dialog_title_string,
                            CustomMsgDialog(activity),
                            "請選擇縣市"
                        )
                    }
                }
            }
            3 -> {
                // Same as mode 1 except for the code handed to CityPickListener.
                val cityArray = arrayOfNulls<String>(cities.size)
                for (i in cityArray.indices) {
                    cityArray[i] = cities[i].city
                }
                val builder = AlertDialog.Builder(fragment.activity)
                builder.setItems(cityArray, CityPickListener(fragment, cities, 2))
                val dialog = builder.create()
                dialog.show()
            }
            4 -> {
                // Same lookup as modes 0 and 2, keyed on the fragment's city field. It differs
                // only in the code passed to RegionPickListener.
                if (fragment.city.trim() != "") {
                    var units: Array<String?> = arrayOfNulls<String>(0)
                    for (i in cities.indices) {
                        if (cities[i].city == fragment.city) {
                            units = arrayOfNulls<String>(cities[i].unit_site.size)
                            for (j in cities[i].unit_site.indices) {
                                units[j] = cities[i].unit_site[j].unitcode
                            }
                            break
                        }
                    }
                    val builder = AlertDialog.Builder(fragment.activity)
                    builder.setItems(units, RegionPickListener(fragment, units, cities, 2))
                    val dialog = builder.create()
                    dialog.show()
                } else {
                    val activity = fragment.activity
                    if (activity != null) {
                        DialogHelper.showMessageDialog(
                            activity,
                            R.string.dialog_title_string,
                            CustomMsgDialog(activity),
                            "請選擇縣市"
                        )
                    }
                }
            }
            else -> {
                // Catches every mode outside 0 to 4, negative values included. It builds the same
                // list as mode 1.
                val cityArray = arrayOfNulls<String>(cities.size)
                for (i in cityArray.indices) {
                    cityArray[i] = cities[i].city
                }

                val builder = AlertDialog.Builder(fragment.activity)
                builder.setItems(cityArray, CityPickListener(fragment, cities, 1))
                val dialog = builder.create()
                dialog.show()
            }
        }
    }
}
