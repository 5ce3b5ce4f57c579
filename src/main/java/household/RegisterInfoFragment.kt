/*
 * Lists the registerContent text of each RegisterInfoBean under the first awdf002ms entry of the
 * host activity's personDetail, shown in a vertical RecyclerView. When any level of that chain is
 * missing or empty, only the noData text is made visible.
 */
package household

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import tw.gov.draronor.mydata.R.id as ViewIds
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.activity.MyHouseholdActivity
import tw.gov.draronor.mydata.domain.PersonDetail

internal class RegisterInfoFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_person_note,
            container,
            false
        )
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        // Any missing or empty level in this chain shows the noData text and leaves the list
        // without an adapter. The checks run left to right, so each later index into awdf002ms and
        // registerInfo only runs once the earlier checks have passed.
        if ((activity as MyHouseholdActivity).personDetail == null ||
            (activity as MyHouseholdActivity).personDetail!!.awdf002ms == null ||
            (activity as MyHouseholdActivity).personDetail!!.awdf002ms.isEmpty() ||
            (activity as MyHouseholdActivity).personDetail!!.awdf002ms[0].registerInfo == null ||
            (activity as MyHouseholdActivity).personDetail!!.awdf002ms[0].registerInfo.isEmpty()
        ) {
            // The success path never touches noData, so its visibility there is whatever the
            // layout gives it.
            requireView().findViewById<TextView>(ViewIds.noData)
                .visibility = View.VISIBLE
            return
        }

        // Only the first awdf002ms entry is shown, and any further entries are ignored.
        val registerInfos = (activity as MyHouseholdActivity).personDetail!!.awdf002ms[0].registerInfo

        val layoutManager = LinearLayoutManager(activity)
        layoutManager.setOrientation(RecyclerView.VERTICAL)

        val recyclerView = requireView().findViewById<RecyclerView>(ViewIds.recyclerView)
        recyclerView.setLayoutManager(layoutManager)
        // The cast requires registerInfo's runtime type to be ArrayList, and any other List
        // implementation fails here.
        recyclerView.setAdapter(RegisterInfoAdapter(registerInfos as ArrayList<PersonDetail.RegisterInfoBean>))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Holds the list it receives and reads it on each bind, so item count and contents follow that
     * list.
     */
    internal class RegisterInfoAdapter(private val registerInfos: ArrayList<PersonDetail.RegisterInfoBean>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_person_note, parent, false)
            return NoteViewHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val noteHolder = holder as NoteViewHolder
            // Each row shows only registerContent, and the bean's other fields are not displayed.
            val content = registerInfos[position].registerContent

            noteHolder.contentText.setText(content)
        }

        override fun getItemCount(): Int {
            return registerInfos.size
        }

        /**
         * The TextView lookup runs once per holder, when it is created, not on every bind.
         */
        internal inner class NoteViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            val contentText: TextView

            init {
                contentText = itemView.findViewById<TextView>(ViewIds.noteContentTV)
            }
        }
    }
}
