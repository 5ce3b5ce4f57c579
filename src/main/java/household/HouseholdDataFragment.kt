/*
 * Fills four TextViews with household record fields taken from the hosting MyHouseholdActivity's
 * personDetail once the view exists. If personDetail or its awdf001m part is null, the layout
 * stays as inflated.
 */
package household

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import tw.gov.draronor.mydata.R.id as ViewIds
import androidx.fragment.app.Fragment
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.activity.MyHouseholdActivity

internal class HouseholdDataFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_household_data,
            container,
            false
        )
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        // The host must be MyHouseholdActivity, because the cast fails for any other activity.
        if ((activity as MyHouseholdActivity).personDetail == null) {
            return
        }

        // The non-null assertion rests on the check just above.
        val personDetail = (activity as MyHouseholdActivity).personDetail!!
        if (personDetail.awdf001m != null) {
            // The view already exists here, so requireView returns the view passed to this method.
            requireView().findViewById<TextView>(ViewIds.householdIdTV)
                .setText(personDetail.awdf001m.householdId)

            requireView().findViewById<TextView>(ViewIds.householdHeadIdTV)
                .setText(personDetail.awdf001m.householdHeadId)

            requireView().findViewById<TextView>(ViewIds.householdTypeTV)
                .setText(personDetail.awdf001m.householdType)

            requireView().findViewById<TextView>(ViewIds.addressTV)
                .setText(personDetail.awdf001m.address)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
