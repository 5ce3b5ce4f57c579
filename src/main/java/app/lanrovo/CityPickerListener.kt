/*
 * Shows a pick-list dialog over OBDeathInputActivity in one of two modes, fixed by which
 * constructor built the listener. Mode 0 lists every city name for PickerChoiceClickListener. Mode
 * 1 finds the activity's current cityName and lists that city's unit codes and site numbers for
 * ChoiceClickListener, so a city must be chosen first or an error dialog appears.
 */
package app.lanrovo

import android.app.AlertDialog
import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import app.util.DialogHelper
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.activity.MyBid.OnlineBid.OBDeathInputActivity
import tw.gov.draronor.mydata.domain.RisCity

class CityPickerListener : View.OnClickListener {

    val cities: List<RisCity>
    val mode: Int
    val activity: OBDeathInputActivity

    /**
     * Argument order picks the mode: cities first gives mode 0, the city list.
     */
    constructor(cities: List<RisCity>, activity: OBDeathInputActivity) {

        this.cities = cities
        mode = 0
        this.activity = activity
    }

    /**
     * Activity first gives mode 1, the unit list for the city already chosen.
     */
    constructor(activity: OBDeathInputActivity, cities: List<RisCity>) {

        mode = 1
        this.activity = activity
        this.cities = cities
    }

    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                activity.let {
                    // Index i in items is index i in cities, so a tapped position lines up with
                    // the list passed to the listener.
                    val items = arrayOfNulls<String>(cities.size)
                    for (i in cities.indices) {
                        items[i] = cities[i].city
                    }
                    val clickListener: DialogInterface.OnClickListener = PickerChoiceClickListener(activity, cities, 0)
                    val builder = AlertDialog.Builder(activity)
                    builder.setItems(items, clickListener)
                    builder.create().show()
                }

            }

            1 -> {
                if (!TextUtils.isEmpty(activity.cityName)) {
                    // These stay empty if no city equals cityName, and the dialog then opens with
                    // no items.
                    var unitCode = arrayOf<String?>()
                    var siteno = arrayOf<Int?>()
                    for (i in cities.indices) {
                        if (cities[i].city == activity.cityName) {
                            unitCode = arrayOfNulls(cities[i].unit_site.size)
                            siteno = arrayOfNulls(cities[i].unit_site.size)
                            // Both arrays fill in step, so position j pairs a unit code with its
                            // site number.
                            for (j in cities[i].unit_site.indices) {
                                unitCode[j] = cities[i].unit_site[j].unitcode
                                siteno[j] = cities[i].unit_site[j].siteno
                            }
                            // Only the first city whose name matches is used.
                            break
                        }
                    }
                    val clickListener: DialogInterface.OnClickListener = ChoiceClickListener(activity, unitCode, siteno,1)
                    val builder = AlertDialog.Builder(activity)
                    builder.setItems(unitCode, clickListener)
                    builder.create().show()
                } else {
                    val errMsg = activity.getString(R.string.choose_city)
                    val mDialog = DialogHelper.createDialog("getString(R.string.choose_city)", errMsg, activity)
                    mDialog.setTitleText(activity.getString(R.string.dialog_title_string))
                    mDialog.setContentText(errMsg)
                    mDialog.show()
                }
            }
        }

    }


}
