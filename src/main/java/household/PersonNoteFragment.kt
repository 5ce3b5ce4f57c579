/*
 * Shows notes for the person held by the hosting MyHouseholdActivity. Once the view exists,
 * onViewCreated reads the first entry of that person's getAwdf005ms list. If that entry has
 * register info, the info is shown in a vertical RecyclerView through NoteAdapter, one
 * registerContent string per row; otherwise the noData view is revealed.
 */
package household

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.activity.MyHouseholdActivity
import tw.gov.draronor.mydata.domain.PersonDetail

class PersonNoteFragment : Fragment() {

    /**
     * Binds each RegisterInfoBean's registerContent text into one row, holding the list it is
     * given.
     */
    class NoteAdapter(val note:ArrayList<PersonDetail.RegisterInfoBean>): RecyclerView.Adapter<NoteAdapter.NoteViewHolder>(){
        inner class NoteViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
            val noteText = itemView.findViewById<TextView>(R.id.noteContentTV)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NoteViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.item_person_note,parent,false)
            return NoteViewHolder(view)
        }

        override fun getItemCount(): Int {
            return note.size
        }

        override fun onBindViewHolder(holder: NoteViewHolder, position: Int) {
            val item:String = note.get(position).registerContent
            holder.noteText.setText(item)


        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_person_note, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Each condition guards the next. The person detail, its getAwdf005ms list, that list's
        // first entry and its register info must all be present and non-empty before anything is
        // bound. The activity cast throws ClassCastException if the fragment is hosted by any
        // other activity.
        if((activity as MyHouseholdActivity).personDetail != null
            && (activity as MyHouseholdActivity).personDetail!!.getAwdf005ms() != null
            && !(activity as MyHouseholdActivity).personDetail!!.getAwdf005ms()
                .isEmpty()
            && !(activity as MyHouseholdActivity).personDetail!!.getAwdf005ms().get(0)
                .getRegisterInfo().isEmpty()){
            // Only the first entry of getAwdf005ms is read here.
            val awdf005ms =  (activity as MyHouseholdActivity).personDetail!!.getAwdf005ms().get(0).getRegisterInfo()
            var note: ArrayList<PersonDetail.RegisterInfoBean> =
                awdf005ms as ArrayList<PersonDetail.RegisterInfoBean>
            val linearLayoutManager = LinearLayoutManager((activity),LinearLayoutManager.VERTICAL,false)
            val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
            recyclerView.setLayoutManager(linearLayoutManager)
            val adapter: NoteAdapter = NoteAdapter(note)
            recyclerView.setAdapter(adapter)

        }else{
            // Any missing or empty link in the chain above leads here instead of binding an
            // adapter.
            view.findViewById<TextView>(R.id.noData).visibility = View.VISIBLE
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
