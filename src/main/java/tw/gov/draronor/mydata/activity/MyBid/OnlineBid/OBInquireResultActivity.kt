/*
 * Shows the online-bid registration results that the launching intent passes in its "result" extra
 * as one row per entry, or a no-data view when that list is empty. onCreate reads the extra and
 * attaches a vertical RecyclerView driven by OBResultAdapter. OBResultViewHolder looks up each
 * row's seven TextViews once, and onBindViewHolder copies the entry's fields into them. Pressing
 * back returns to MyBidMainActivity instead of the previous screen.
 */
package tw.gov.draronor.mydata.activity.MyBid.OnlineBid

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.LoginHintHelper
import app.lanrovo.BackClickListener
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.domain.OBRegistrationStatus
import tw.gov.draronor.mydata.myBid.MyBidMainActivity

class OBInquireResultActivity : AppCompatActivity() {
    companion object {
        /**
         * Passed to BackClickListener along with the activity for the top-left menu button.
         */
        const val DEFAULT_INDEX = 0
    }

    public override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_ob_inquire_result)
        findViewById<ImageView>(R.id.leftMenuBtn).setOnClickListener(BackClickListener(this, DEFAULT_INDEX))
        val extras = intent.extras
        // The extra is cast without a type check, and the list may hold nulls by type, but the
        // adapter dereferences every entry with !!, so each element must be non-null.
        val results: ArrayList<OBRegistrationStatus?> =
            extras?.getSerializable("result") as ArrayList<OBRegistrationStatus?>
        // The early return means the no-data views below are switched only when the list is empty.
        if (results.isNotEmpty()) {
            val linearLayoutManager = LinearLayoutManager(this)
            linearLayoutManager.orientation = RecyclerView.VERTICAL
            findViewById<RecyclerView>(R.id.recyclerView).setLayoutManager(linearLayoutManager)
            findViewById<RecyclerView>(R.id.recyclerView).setAdapter(OBResultAdapter(results))
            return
        }
        findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
        findViewById<TextView>(R.id.noData).visibility = View.VISIBLE
    }

    public override fun onBackPressed() {
        val intent = Intent(this, MyBidMainActivity::class.java)
        // With CLEAR_TOP, an existing MyBidMainActivity in the task has the activities above it
        // removed; finish() also closes this one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }

    /**
     * Holds the row's views so binding does not repeat findViewById for recycled rows.
     */
    class OBResultViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val applyDateText: TextView = view.findViewById(R.id.applyDateTV)
        val applyPersonIdText: TextView = view.findViewById(R.id.applyPersonIdTV)
        val assignSiteIdText: TextView = view.findViewById(R.id.assignSiteIdTV)
        val caseIdText: TextView = view.findViewById(R.id.caseIdTV)
        val registerCodeText: TextView = view.findViewById(R.id.registerCodeTV)
        val remarkText: TextView = view.findViewById(R.id.remarkTV)
        val verifyStatusText: TextView = view.findViewById(R.id.verifyStatusTV)
    }

    /**
     * Keeps the caller's list as is, so the row count and contents follow that list.
     */
    class OBResultAdapter(val items: ArrayList<OBRegistrationStatus?>) :
        RecyclerView.Adapter<OBResultViewHolder>() {
        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): OBResultViewHolder = OBResultViewHolder(
            LayoutInflater.from(viewGroup.context).inflate(
                R.layout.item_ob_inquire_result, viewGroup, false
            )
        )

        override fun onBindViewHolder(holder: OBResultViewHolder, i: Int) {
            holder.registerCodeText.setText(items[i]!!.registerCode)
            holder.caseIdText.setText(items[i]!!.caseId)
            // Only the apply date is transformed before display; the other fields are shown as
            // stored.
            holder.applyDateText.setText(LoginHintHelper.formatRocDate(items[i]!!.applyDate))
            holder.applyPersonIdText.setText(items[i]!!.applyPersonId)
            holder.assignSiteIdText.setText(items[i]!!.assignSiteId)
            holder.verifyStatusText.setText(items[i]!!.verifyStatus)

            // Display "無" if remark is empty
            val remarkText = if (items[i]!!.remark.isNullOrEmpty()) {
                "無"
            } else {
                items[i]!!.remark
            }
            // The holder field and the local value share a name; the local text is set on the
            // holder's view.
            holder.remarkText.setText(remarkText)
        }
    }
}
