/*
 * Hosts the report-loss screen in a single fragment container and picks the fragment from the
 * first stored user's permission. Permission "L3" gets ReportLossFragment, and any other case gets
 * ReportLossWebFragment on a white background. The header button closes the screen through
 * BackClickListener, and views are found through a small per-activity cache.
 */
package tw.gov.draronor.mydata.myBid

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity

import tw.gov.draronor.mydata.R.id as ViewIds

import app.apply.ReportLossFragment
import app.lanrovo.BackClickListener
import app.listener.ReportLossWebFragment

import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.StartApplication

class MyBidReportLossActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_bid_report_loss)

        findViewCached<ImageView>(ViewIds.leftMenuBtn)!!.setOnClickListener(
            BackClickListener(
                this,
                12
            )
        )

        // On recreation the FragmentManager restores the fragment already in the container, so
        // returning here avoids replacing it with a fresh one.
        if(savedInstanceState != null) {return}

        val myApp =  application as StartApplication
        val userList = myApp.userList
        var userType:String? = null
        // With an empty user list userType stays null, which leads to the web fragment below.
        if (!userList.isEmpty()){
            userType = userList[0].permission
        }

        val transaction = supportFragmentManager.beginTransaction()

        // Only the first user's permission equal to "L3" selects the native fragment. Null, empty
        // or any other value falls to the else branch.
        if(userType != null && userType.isNotEmpty() && userType == "L3"){
            transaction.replace(ViewIds.fragmentContainer, ReportLossFragment())
        }
        else{
            // The white background is set only on the web-fragment path.
            findViewCached<LinearLayout>(ViewIds.mainLayout)!!.setBackgroundColor(Color.WHITE)
            transaction.replace(ViewIds.fragmentContainer, ReportLossWebFragment())
        }
        // commit schedules the transaction, which runs asynchronously rather than at once.
        transaction.commit()
    }

    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Caches non-null lookups by id; a null result is retried on the next call.
     */
    private fun <T: View> findViewCached(id: Int): T? {
        return (viewCache[id] ?: findViewById<T>(id)?.also { viewCache[id] = it }) as? T
    }

    companion object {
        const val MODE_DEFAULT = 0
    }
}
