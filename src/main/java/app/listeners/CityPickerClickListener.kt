/*
 * Opens a picker dialog for either a city or one of that city's sites on the reservation-result
 * screen. The mode is fixed at construction. The constructor that takes the list first sets city
 * mode, and the one that takes the activity first sets region mode. Region mode reads the
 * activity's current cityName, so a city has to be chosen before it can list anything.
 */
package app.listeners

import android.app.AlertDialog
import android.view.View
import app.common.CustomMsgDialog
import app.lanrovo.ChoiceClickListener
import app.lanrovo.PickerChoiceClickListener
import text.StringUtils
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.activity.MyBid.OnlineReservation.ORResultActivity
import tw.gov.draronor.mydata.domain.RisCity

/**
 * The primary constructor is private, so callers choose the mode only through the two secondary
 * constructors, which differ only in parameter order.
 */
class CityPickerClickListener private constructor(
    actionCode: Int,
    cities: MutableList<RisCity>,
    activity: ORResultActivity
) : View.OnClickListener {
    val activity: ORResultActivity
    val action: Int

    //需顯示地區
    val cityData: MutableList<RisCity>

    init {
        action = actionCode
        cityData = cities
        this.activity = activity
    }

    constructor(cities: MutableList<RisCity>, activity: ORResultActivity) : this(
        CITY_ACTION,
        cities,
        activity
    ) {
    }

    constructor(activity: ORResultActivity, cities: MutableList<RisCity>) : this(
        REGION_ACTION,
        cities,
        activity
    ) {
    }

    override fun onClick(v: View) {
        when (action) {
            CITY_ACTION -> {
                // Labels are built in list order, so the row index the dialog reports maps
                // straight back to the same entry of cityData.
                val cityArray = arrayOfNulls<CharSequence>(cityData.size)

                for (i in cityData.indices) {
                    cityArray[i] = cityData.get(i).city
                }

                val alertDialog = AlertDialog.Builder(activity)
                alertDialog.setItems(cityArray, PickerChoiceClickListener(activity, cityData, 2))

                val dialog = alertDialog.create()
                dialog.show()
            }

            REGION_ACTION -> {
                // With no city name chosen, region mode shows a prompt to pick a county or city
                // instead of a list.
                if (StringUtils.trim(activity.cityName).toString() != "") {
                    var sites = arrayOf<CharSequence?>()

                    // Finds the first entry whose city equals cityName exactly, without trimming.
                    // If none matches, sites stays an empty array and the dialog opens with no
                    // items.
                    for (i in cityData.indices) {
                        if (cityData.get(i).city == activity.cityName) {
                            sites = arrayOfNulls<CharSequence>(cityData.get(i).unit_site.size)

                            for (k in sites.indices) {
                                sites[k] = cityData.get(i).unit_site.get(k).unitcode
                            }

                            break
                        }
                    }
                    val alertDialog = AlertDialog.Builder(activity)

                    // ChoiceClickListener gets the same sites array the dialog shows, so the row
                    // index it receives lines up with these labels.
                    alertDialog.setItems(
                        sites,
                        ChoiceClickListener(activity, sites, cityData, 2)
                    )
                    val dialog = alertDialog.create()
                    dialog.show()
                } else {
                    val dialogMsg = CustomMsgDialog(activity)
                    dialogMsg.setTitleText(activity.getString(R.string.dialog_title_string))
                    dialogMsg.setContentText("請選擇縣市")
                    dialogMsg.show()
                }
            }
        }
    }

    /**
     * Mode codes, used only by the secondary constructors.
     */
    companion object {
        //Action
        private const val REGION_ACTION = 1
        private const val CITY_ACTION = 0
    }
}
