/*
 * Handles clicks on per-row buttons across several screens, with type choosing the screen and
 * target cast to match: 0 an ORLoginResultActivity.ORResultAdapter, 1 a
 * ResidencePermitSubmitActivity, 2 a MyHouseholdActivity, any other value an IdCardPartFragment.
 * editPos is the row or page the button belongs to, and a target of the wrong class for its type
 * makes the cast throw.
 */
package app.listeners

import android.view.View
import android.widget.RelativeLayout
import androidx.viewpager.widget.ViewPager
import tw.gov.draronor.mydata.R.id as ViewIds
import app.apply.IdCardPartFragment
import tw.gov.draronor.mydata.activity.MyBid.OnlineReservation.ORLoginResultActivity
import tw.gov.draronor.mydata.activity.MyBid.ResidencePermitSubmitActivity
import tw.gov.draronor.mydata.activity.MyHouseholdActivity

class ClearFieldClickListener(val editPos: Int, val type: Int, val target: Any)
    : View.OnClickListener
{
    override fun onClick(view: View?)
    {
        when(type)
        {
            0->
            {
                val adapter = target as ORLoginResultActivity.ORResultAdapter
                // Hands the row position to the adapter's own listener instead of acting here.
                adapter.clickListener.onItemSelected(editPos)
            }
            1->
            {
                val activity = target as ResidencePermitSubmitActivity
                // Empties the phone field at editPos, hides its row and marks it not valid, so
                // editPos must be in range for all three collections.
                activity.phoneEditTexts[editPos].setText("")
                activity.phoneLayouts[editPos].visibility=View.GONE
                activity.phoneValidFlags[editPos]=false
                // After a row is removed, the add layout is shown again if it was hidden.
                if (activity.findViewById<RelativeLayout>(ViewIds.addLayout).visibility==View.GONE)
                {
                    activity.findViewById<RelativeLayout>(ViewIds.addLayout).visibility=View.VISIBLE
                }
            }
            2->
            {
                val activity = target as MyHouseholdActivity
                activity.findViewById<ViewPager>(ViewIds.view_pager).currentItem=editPos
            }
            else -> // IdCardPartFragment
            {
                val fragment = target as IdCardPartFragment
                // Does the same clear, hide and unflag steps as type 1, on the fragment's id card
                // rows.
                fragment.idCardArray[editPos].setText("")
                fragment.idCardLayouts[editPos].visibility=View.GONE
                fragment.openFlags[editPos]=false
                if (fragment.requireView().findViewById<RelativeLayout>(ViewIds.addLayout).visibility==View.GONE)
                {
                    fragment.requireView().findViewById<RelativeLayout>(ViewIds.addLayout).visibility=View.VISIBLE
                }
            }
        }
    }

}
