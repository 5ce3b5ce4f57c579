/*
 * Shows the person record in personDetail.awdf004m as a list of labelled rows through
 * PersonDataAdapter. The adapter is attached empty, and a fixed sequence of rows is then built.
 * That sequence is relationship, birth date, ID, parents, up to two foster father and foster
 * mother pairs, spouse and the remaining attributes. The rows are copied into the adapter's own
 * list and the adapter is notified. If personDetail or awdf004m is null, the method returns before
 * the RecyclerView gets a layout manager or adapter.
 */
package household

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import tw.gov.draronor.mydata.R.id as ViewIds
import app.common.LoginHintHelper
import model.ProfileItem
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.activity.MyHouseholdActivity

internal class PersonDataFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_person_data,
            container,
            false
        )
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        if ((activity as MyHouseholdActivity).personDetail == null) {
            return
        }

        val personDetail = (activity as MyHouseholdActivity).personDetail!!
        if (personDetail.awdf004m == null) {
            return
        }

        val personBean = personDetail.awdf004m
        val recyclerView =
            requireView().findViewById<RecyclerView>(ViewIds.personRecycler)
        // The layout manager is set before the adapter is attached.
        recyclerView.setLayoutManager(LinearLayoutManager(requireActivity()))

        // Starts empty and is filled in place at the end of this method through getItems.
        val adapter: PersonDataAdapter = PersonDataAdapter(
            requireActivity(),
            ArrayList<ProfileItem>()
        )
        // This finds the same RecyclerView as recyclerView above.
        requireView().findViewById<RecyclerView>(ViewIds.personRecycler)
            .setAdapter(adapter)

        val items: MutableList<ProfileItem> = ArrayList<ProfileItem>()

        val relationship_string: String = getString(R.string.relationship)
        val relationship: String? = personBean.relationship
        items.add(ProfileItem(relationship_string, relationship))

        val birthday_string: String = getString(R.string.birth_date)
        // The row shows the result of LoginHintHelper.formatRocDate, not the raw birthYyymmdd
        // field.
        val birth_yyymmdd: String? =
            LoginHintHelper.formatRocDate(personBean.birthYyymmdd)
        items.add(ProfileItem(birthday_string, birth_yyymmdd))

        val personId_string: String =
            getString(R.string.person_num)
        val personId: String? = personBean.personId
        items.add(ProfileItem(personId_string, personId))

        val father_string: String =
            getString(R.string.father_name)
        val father: String? = personBean.father
        items.add(ProfileItem(father_string, father))

        val fatherId_string: String =
            getString(R.string.father_num)
        val fatherId: String? = personBean.fatherId
        items.add(ProfileItem(fatherId_string, fatherId))

        val mother_string: String =
            getString(R.string.mother_name)
        val mother: String? = personBean.mother
        items.add(ProfileItem(mother_string, mother))

        val motherId_string: String =
            getString(R.string.mother_num)
        val motherId: String? = personBean.motherId
        items.add(ProfileItem(motherId_string, motherId))

        val foster_father = personBean.fosterFather
        // TextUtils.isEmpty is true for null and for an empty string, but a whitespace-only name
        // still adds the pair. The ID row depends only on the name, so fosterFather "X" with a
        // null fosterFatherId still yields two rows, the second with a null value.
        if (!TextUtils.isEmpty(foster_father)) {
            val fosterFather_string: String =
                getString(R.string.foster_father_name)
            items.add(ProfileItem(fosterFather_string, foster_father))

            val fosterFather_id_string: String =
                getString(R.string.foster_father_num)
            items.add(
                ProfileItem(
                    fosterFather_id_string,
                    personBean.fosterFatherId
                )
            )
        }

        val foster_mother = personBean.fosterMother
        if (!TextUtils.isEmpty(foster_mother)) {
            val fosterMother_string: String =
                getString(R.string.foster_mother_name)
            items.add(ProfileItem(fosterMother_string, foster_mother))

            val fosterMother_id_string: String =
                getString(R.string.foster_mother_num)
            items.add(
                ProfileItem(
                    fosterMother_id_string,
                    personBean.fosterMotherId
                )
            )
        }

        // The second foster father reuses the first pair's labels, so both can show identical
        // titles. Rows come in the order father, mother, father2, mother2.
        val foster_father2 = personBean.fosterFather2
        if (!TextUtils.isEmpty(foster_father2)) {
            val fosterFather_string: String =
                getString(R.string.foster_father_name)
            items.add(ProfileItem(fosterFather_string, foster_father2))

            val fosterFather_id_string: String =
                getString(R.string.foster_father_num)
            items.add(
                ProfileItem(
                    fosterFather_id_string,
                    personBean.fosterFatherId2
                )
            )
        }

        val foster_mother2 = personBean.fosterMother2
        if (!TextUtils.isEmpty(foster_mother2)) {
            val fosterMother_string: String =
                getString(R.string.foster_mother_name)
            items.add(ProfileItem(fosterMother_string, foster_mother2))

            val fosterMother_id_string: String =
                getString(R.string.foster_mother_num)
            items.add(
                ProfileItem(
                    fosterMother_id_string,
                    personBean.fosterMotherId2
                )
            )
        }

        // From here on, rows are added whatever their values, null included.
        val spouse: String = getString(R.string.spouse)
        items.add(ProfileItem(spouse, personBean.spouse))

        val spouse_id: String = getString(R.string.spouse_num)
        items.add(ProfileItem(spouse_id, personBean.spouseId))

        val birthPlace: String = getString(R.string.birth_place)
        items.add(ProfileItem(birthPlace, personBean.birthPlace))

        val birthOrderSex: String = getString(R.string.birth_order_sex)
        items.add(ProfileItem(birthOrderSex, personBean.birthOrderSex))

        val military: String = getString(R.string.military)
        items.add(ProfileItem(military, personBean.military))

        val livingStyle: String = getString(R.string.living_style)
        items.add(ProfileItem(livingStyle, personBean.livingStyle))

        val livingRaceType: String = getString(R.string.living_race_type)
        items.add(ProfileItem(livingRaceType, personBean.livingRaceType))

        // The adapter's list was created empty, so on this first fill the clear has no effect.
        // notifyDataSetChanged is what makes the new rows appear.
        adapter.getItems().clear()
        adapter.getItems().addAll(items)
        adapter.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
