/*
 * Reacts to taps in the bid group list of NcaOnlineBidActivity. When the device is online, a link
 * tap opens NcaWebActivity with the link's url and title. A group tap toggles that group's isVis
 * flag in the activity's groupList.
 */
package nca

import pririnia.BidGroupAdapter
import android.content.Intent
import android.widget.Toast
import app.common.NetworkUtils
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.nca.activity.NcaOnlineBidActivity
import tw.gov.draronor.mydata.nca.activity.NcaWebActivity

class PririNiaCallback(private val activity: NcaOnlineBidActivity):BidGroupAdapter.BidGroupListener{

    override fun onLinkClick(url: String, title: String) {
        // When offline, only a short toast is shown and no screen opens.
        if (!NetworkUtils.isConnected(activity)) {
            Toast.makeText(activity,
                activity.getString(R.string.network_is_not_connect), Toast.LENGTH_SHORT).show()
        } else {
            val intent = Intent(activity, NcaWebActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            activity.startActivity(intent)
        }
    }
    /**
     * Flips the tapped group's isVis flag and redraws the whole list.
     */
    override fun onGroupSelected(position: Int) {
        // position must be a valid index into groupList. For example, a group with isVis true
        // becomes false before the adapter redraws.
        val expand = activity.groupList[position].isVis
        val state = !expand
        activity.groupList[position].isVis = state
        activity.pririNiaGroupAdapter.notifyDataSetChanged()
    }
}
