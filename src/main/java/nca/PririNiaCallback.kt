package nca

import pririnia.BidGroupAdapter
import android.content.Intent
import android.widget.Toast
import app.common.NetworkUtils
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.StartApplication
import tw.gov.draronor.mydata.nca.activity.NcaOnlineBidActivity
import tw.gov.draronor.mydata.nca.activity.NcaWebActivity
import tw.gov.draronor.mydata.nca.vo.PririNiaGroupVo

class PririNiaCallback(private val activity: NcaOnlineBidActivity):BidGroupAdapter.BidGroupListener{

    override fun onLinkClick(url: String, title: String) {

        val application = activity.application as StartApplication
        val sharedPreferencesHelper = application.sharedHelper
        // Without a connection, only a short toast is shown and no page is opened.
        if (!NetworkUtils.isConnected(activity)) {
            Toast.makeText(activity,
                activity.getString(R.string.network_is_not_connect), Toast.LENGTH_SHORT).show()
        } else {
            val intent2 = Intent(activity, NcaWebActivity::class.java)
            intent2.putExtra("url", url)
            intent2.putExtra("title", title)
            activity.startActivity(intent2)
        }
    }
    /**
     * Flips the tapped group's isVis flag and redraws the whole list. The entry at position must
     * be an PririNiaGroupVo or the cast throws.
     */
    override fun onGroupSelected(position: Int) {
        val expand = (activity.groupList[position] as PririNiaGroupVo).isVis
        val state = !expand
        (activity.groupList[position] as PririNiaGroupVo).isVis = state
        activity.pririNiaGroupAdapter.notifyDataSetChanged()
    }
}
