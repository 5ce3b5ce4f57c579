/*
 * Shows the labor content section only while laborAgreeBtn is the checked button, and hides it as
 * GONE for any other choice in the group.
 */
package app.lanrovo

import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.constraintlayout.widget.ConstraintLayout
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.activity.MyBid.OnlineBid.OBDeathInputActivity

class LaborGroupListener(val activity: OBDeathInputActivity) : RadioGroup.OnCheckedChangeListener {


    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        activity.findViewById<ConstraintLayout>(R.id.laborContentLayout).visibility = if (checkedId == activity.findViewById<RadioButton>(R.id.laborAgreeBtn).id) View.VISIBLE else View.GONE


    }

}
