/*
 * Builds three link groups from string resources and icon names and shows them in a vertical
 * RecyclerView through BidGroupAdapter. The adapter gets a PririNiaCallback holding this activity
 * to handle taps. groupList is filled before the adapter is made, so the adapter starts out with
 * all three groups.
 */
package tw.gov.draronor.mydata.nca.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import nca.PririNiaCallback
import pririnia.BidGroupAdapter
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.StartApplication
import tw.gov.draronor.mydata.nca.vo.PririNiaGroupVo
import tw.gov.draronor.mydata.R.id as ViewIds

/**
 * 線上申辦: the online-apply link directory. Three groups, in the order BidGroupAdapter reads
 * their string arrays; a group tap opens or closes its links, a link tap opens NcaWebActivity
 * (both through PririNiaCallback).
 */
class NcaOnlineBidActivity : AppCompatActivity() {

    /**
     * Filled only in onCreate: position 0 is the apply group, 1 the search-service group and 2 the
     * unit group.
     */
    val groupList = ArrayList<PririNiaGroupVo>()
    /**
     * Set in onCreate; reading it before that throws UninitializedPropertyAccessException.
     */
    lateinit var pririNiaGroupAdapter: BidGroupAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nca_online_bid)
        (application as StartApplication).applyStatusBarStyle(window)
        // The back arrow finishes the screen; no result is set.
        findViewById<ImageView>(ViewIds.backBtn).setOnClickListener { _: View? -> finish() }

        // imgRes names the group's icon drawable, looked up by name when the row is bound.
        groupList.add(PririNiaGroupVo(getString(R.string.nca_my_apply_title), "ic_nca_my_apply"))
        groupList.add(PririNiaGroupVo(getString(R.string.nca_search_service_title), "ic_nca_search_service"))
        groupList.add(PririNiaGroupVo(getString(R.string.nca_them_unit_title), "ic_nca_them_unit"))

        pririNiaGroupAdapter = BidGroupAdapter(this, groupList, PririNiaCallback(this))
        // Both lines look up the same RecyclerView. The layout manager is vertical and not
        // reversed, so group 0 sits at the top.
        findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(ViewIds.recyclerView).adapter = pririNiaGroupAdapter
    }
}
