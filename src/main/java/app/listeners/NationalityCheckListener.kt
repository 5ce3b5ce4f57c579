/*
 * Radio-button listener that, when a nationality button becomes checked, unchecks the other button
 * of the same party, so each party has at most one nationality selected.
 */
package app.listeners

import android.widget.CompoundButton
import android.widget.RadioButton
import tw.gov.draronor.mydata.R.id as ViewIds

/**
 * Keeps each party's two nationality buttons exclusive: 0 and 1 are the man's first (native) and
 * second (foreign) buttons, 2 and 3 the woman's. Checking one unchecks its partner.
 */
class NationalityCheckListener(private val fragment: HolidayDataInputFragment, private val type: Int) :
    CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // An uncheck, including the one this method causes on the partner, does nothing here.
        if (!isChecked) return
        // Any type other than 0, 1 or 2 is treated like 3 and unchecks the woman's first button.
        val partner = when (type) {
            0 -> ViewIds.manNationalityRB2
            1 -> ViewIds.manNationalityRB1
            2 -> ViewIds.womanNationalityRB2
            else -> ViewIds.womanNationalityRB1
        }
        (fragment.findCachedViewById(partner) as RadioButton?)?.isChecked = false
    }
}
