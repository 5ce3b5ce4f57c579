/*
 * Shows a menu of services and hides rows and buttons according to a list of disabled codes.
 * onCreate gives every button a MyBidMenuClickListener with a mode. It then either reapplies the
 * list kept in shared preferences or asks RisApiPresenter for a new one behind a progress dialog.
 * The IMyBidMainView callbacks onMenuListReceived and onLoadFinished store or reload the list,
 * pass it to applyMenuVisibility and dismiss that dialog. onStart separately checks the
 * application's login-expired flag, and views are looked up once and kept in a per-activity map.
 */
package tw.gov.draronor.mydata.myBid

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import app.util.DialogHelper

import tw.gov.draronor.mydata.R.id as ViewIds

import app.account.RisApiPresenter
import app.apply.MyBidMenuClickListener
import app.callback.GatewayClient
import app.common.CustomMsgDialog
import app.common.LoginRedirectListener

import com.google.gson.Gson

import com.google.gson.reflect.TypeToken

import java.util.Calendar

import view.IMyBidMainView

import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.StartApplication

class MyBidMainActivity : AppCompatActivity(), IMyBidMainView {
    /**
     * Set only on the fetch path in onCreate, together with loadingPage.
     */
    private lateinit var dataLoader: RisApiPresenter
    /**
     * Read by both callbacks, which dismiss it. They need the fetch path in onCreate to have run
     * first, or reading this lateinit throws UninitializedPropertyAccessException.
     */
    private lateinit var loadingPage: ProgressDialog
    /**
     * Combined with the timestamp check in onCreate to decide whether the stored list can be
     * reused.
     */
    private val needsRefresh = true

    /**
     * The anonymous-style subclass keeps the generic type ArrayList<String> at runtime, so Gson
     * can build a typed list despite erasure.
     */
    class DisableMenuListType : TypeToken<ArrayList<String>>()
    /**
     * Reads the JSON list stored by onMenuListReceived. Nothing stored (Gson gives null for an
     * empty string) or any exception while reading or parsing yields an empty list, which hides
     * no menu.
     */
    private fun loadDisabledMenus(): ArrayList<String>{
        return try {
            // Uses the same preferences file, named after the package, that onCreate and
            // onMenuListReceived use.
            val sharedPref = getSharedPreferences(packageName, Context.MODE_PRIVATE)
            Gson().fromJson<ArrayList<String>>(sharedPref.getString("MyBidDisableMenu", ""), DisableMenuListType().type) ?: ArrayList()
        }catch (e: Exception){
            ArrayList()
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_bid_main)

        //onClickListener for buttons
        findViewCached<ImageView>(ViewIds.backBtn)!!.setOnClickListener(MyBidMenuClickListener(this, MODE_DEFAULT))
        //reportLoss
        findViewCached<LinearLayout>(ViewIds.reportLossBtn)!!.setOnClickListener(MyBidMenuClickListener(this,  MyBidMenuClickListener.MODE_REPORT_LOSS))
        //dataChanges
        findViewCached<LinearLayout>(ViewIds.dataChangesInquireBtn)!!.setOnClickListener(MyBidMenuClickListener(this,  MyBidMenuClickListener.MODE_INQUIRE_DATA_CHANGES))
        //householdCertificate
        findViewCached<LinearLayout>(ViewIds.householdCertificateBtn)!!.setOnClickListener(MyBidMenuClickListener(this,  MyBidMenuClickListener.MODE_HOUSEHOLD_CERTIFICATE))
        //residencePermit
        findViewCached<LinearLayout>(ViewIds.residencePermitBtn)!!.setOnClickListener(MyBidMenuClickListener(this,  MyBidMenuClickListener.MODE_COLLAPSE_RESIDENCE_PERMIT))
        // The row above uses a collapse mode, while the two buttons inside the residence-permit
        // group each get their own mode.
        findViewCached<TextView>(ViewIds.residencePermitSubmitBtn)!!.setOnClickListener(MyBidMenuClickListener(this,  MyBidMenuClickListener.MODE_RESIDENCE_PERMIT))
        findViewCached<TextView>(ViewIds.residencePermitInquireBtn)!!.setOnClickListener(MyBidMenuClickListener(this,  MyBidMenuClickListener.MODE_INQUIRE_RESIDENCE_PERMIT))
        //onlineReservation
        findViewCached<LinearLayout>(ViewIds.onlineReservationBtn)!!.setOnClickListener(MyBidMenuClickListener(this,  MyBidMenuClickListener.MODE_COLLAPSE_ONLINE_RESERVATION))
        findViewCached<TextView>(ViewIds.onlineReservationSubmitBtn)!!.setOnClickListener(MyBidMenuClickListener(this,  MyBidMenuClickListener.MODE_ONLINE_RESERVATION))
        findViewCached<TextView>(ViewIds.onlineReservationResultBtn)!!.setOnClickListener(MyBidMenuClickListener(this,  16))
        findViewCached<TextView>(ViewIds.onlineReservationRisBtn)!!.setOnClickListener(MyBidMenuClickListener(this,   MyBidMenuClickListener.MODE_AGENCY_ONLINE_RESERVATION))
        //onlineBid
        findViewCached<LinearLayout>(ViewIds.onlineBidBtn)!!.setOnClickListener(MyBidMenuClickListener(this,  MyBidMenuClickListener.MODE_COLLAPSE_ONLINE_BID))
        findViewCached<TextView>(ViewIds.onlineBidDivorceBtn)!!.setOnClickListener(MyBidMenuClickListener(this,  MyBidMenuClickListener.MODE_DIVORCE_REGISTRY))
        findViewCached<TextView>(ViewIds.onlineBidDeathBtn)!!.setOnClickListener(MyBidMenuClickListener(this,  MyBidMenuClickListener.MODE_DEATH_REGISTRY))
        findViewCached<TextView>(ViewIds.onlineBidBirthBtn)!!.setOnClickListener(MyBidMenuClickListener(this,  MyBidMenuClickListener.MODE_BIRTH_REGISTRY))
        findViewCached<TextView>(ViewIds.onlineBidResultBtn)!!.setOnClickListener(MyBidMenuClickListener(this,  MyBidMenuClickListener.MODE_RECEIPT_INQUIRE))
        // This button's listener is set here, but applyMenuVisibility never changes its
        // visibility.
        findViewCached<LinearLayout>(ViewIds.onlineBidPassportBtn)!!.setOnClickListener(MyBidMenuClickListener(this,  MyBidMenuClickListener.MODE_ENTER_IMMIGRATION))

        val sharedPref = getSharedPreferences(packageName, Context.MODE_PRIVATE)
        // With no stored timestamp the default is 0, so the elapsed time is huge and the fetch
        // branch runs.
        val updateTime = sharedPref.getLong("MyBidUpdateTime", 0L)
        val curTime = Calendar.getInstance()
        // 86400000 ms is 24 × 60 × 60 × 1000, one day. The stored list is reused only when
        // needsRefresh is false and the last fetch is under a day old.
        if ( !needsRefresh  &&  curTime.timeInMillis - updateTime < 86400000L  ){
            applyMenuVisibility(loadDisabledMenus())
        }
        else{
            dataLoader = RisApiPresenter(this, GatewayClient(this))
            // The last two arguments make the dialog indeterminate and not cancelable. Only
            // onLoadFinished and onMenuListReceived in this class dismiss it.
            loadingPage = ProgressDialog.show(this, "", resources.getString(R.string.data_loading_string), true, false)
            dataLoader.getDisableMenu()
        }
    }

    /**
     * Runs each time the activity comes to the foreground, so the expiry check repeats after
     * returning from another screen.
     */
    override fun onStart() {

        super.onStart()

        // The cast throws ClassCastException unless the application class is StartApplication.
        if ((application as StartApplication).isLoginExpired) {

            val dialog = CustomMsgDialog(this)

            dialog.setTitleText("提示")
            dialog.setContentText("登入逾時，請重新登入")
            dialog.setConfirmListener(LoginRedirectListener(this, dialog, 0))

            dialog.show()
        }
    }

    /**
     * Ignores message and reapplies the last list stored in preferences, which is empty if nothing
     * was ever saved.
     */
    override fun onLoadFinished(message: String) {
        loadingPage.dismiss()
        applyMenuVisibility(loadDisabledMenus())
        // These lines come after applyMenuVisibility, so the residence-permit row and layout end
        // hidden even when that method made the row visible.
        findViewCached<LinearLayout>(ViewIds.residencePermitBtn)!!.visibility = View.GONE
        findViewCached<LinearLayout>(ViewIds.residencePermitLayout)!!.visibility = View.GONE
    }
    override fun onMenuListReceived(result: ArrayList<String>){

        val sharedPref = getSharedPreferences(packageName, Context.MODE_PRIVATE)
        val curTime = Calendar.getInstance()
        // The timestamp is written before the list itself. The list is saved a few lines later
        // through DialogHelper as JSON for loadDisabledMenus to read.
        sharedPref.edit().putLong("MyBidUpdateTime", curTime.timeInMillis).apply()
        applyMenuVisibility(result)

        DialogHelper.saveString(sharedPref, "MyBidDisableMenu", Gson().toJson(result))
        loadingPage.dismiss()

        // As in onLoadFinished, the residence-permit group is hidden after the list is applied,
        // which overrides any VISIBLE set there.
        findViewCached<LinearLayout>(ViewIds.residencePermitBtn)!!.visibility = View.GONE
        findViewCached<LinearLayout>(ViewIds.residencePermitLayout)!!.visibility = View.GONE
    }

    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Returns the cached view or falls back to findViewById and caches a non-null result. A
     * missing id is not cached and is looked up again each time; call sites then throw on !!.
     */
    private fun <T: View> findViewCached(id: Int): T? {
        return (viewCache[id] ?: findViewById<T>(id)?.also { viewCache[id] = it }) as? T
    }
    /**
     * Public entry point so other classes can reach the same view cache.
     */
    fun findCachedViewById(id: Int): View? = findViewCached<View>(id)
    companion object {
        const val MODE_DEFAULT = 0
    }

    /**
     * Each code hides its own button. A whole group is hidden only when every code of that group
     * is present. For example, a list with AWF040431 and AWF040432 but not AWF040433 hides the
     * submit and result buttons and keeps the reservation row. Outside the residence-permit group
     * nothing is set back to VISIBLE, so repeated calls only add hidden views.
     */
    private fun applyMenuVisibility(result: ArrayList<String>){

        //reportLoss
        if (result.contains("AWF04011")) findViewCached<LinearLayout>(ViewIds.reportLossBtn)!!.visibility = View.GONE
        //dataChanges
        if (result.contains("AW071602")) findViewCached<LinearLayout>(ViewIds.dataChangesInquireBtn)!!.visibility = View.GONE
        //householdCertificate
        if (result.contains("AWF040211")) findViewCached<LinearLayout>(ViewIds.householdCertificateBtn)!!.visibility = View.GONE
        //residencePermit
        if (result.contains("AWF06041") && result.contains("AWF06042")) {
            findViewCached<LinearLayout>(ViewIds.residencePermitBtn)!!.visibility = View.GONE
            findViewCached<LinearLayout>(ViewIds.residencePermitLayout)!!.visibility = View.GONE
        }
        else{
            // Only this group is reset: its row becomes visible again, and each inner button
            // follows its own code.
            findViewCached<LinearLayout>(ViewIds.residencePermitBtn)!!.visibility = View.VISIBLE
            findViewCached<TextView>(ViewIds.residencePermitSubmitBtn)!!.visibility =
                if (result.contains("AWF06041")) View.GONE else View.VISIBLE
            findViewCached<TextView>(ViewIds.residencePermitInquireBtn)!!.visibility =
                if (result.contains("AWF06042")) View.GONE else View.VISIBLE
        }
        //onlineReservation
        if (result.contains("AWF040431") && result.contains("AWF040432") && result.contains("AWF040433")) {
            findViewCached<LinearLayout>(ViewIds.onlineReservationBtn)!!.visibility = View.GONE
            findViewCached<LinearLayout>(ViewIds.onlineReservationLayout)!!.visibility = View.GONE
        }
        else{
            if (result.contains("AWF040431")) {findViewCached<TextView>(ViewIds.onlineReservationSubmitBtn)!!.visibility = View.GONE}
            if (result.contains("AWF040432")) {findViewCached<TextView>(ViewIds.onlineReservationResultBtn)!!.visibility = View.GONE}
            if (result.contains("AWF040433")) {findViewCached<TextView>(ViewIds.onlineReservationRisBtn)!!.visibility = View.GONE}
        }
        //onlineBid
        if (result.contains("AWF060210") && result.contains("AWF060220") && result.contains("AWF060240") && result.contains("AWF060200")){
            findViewCached<LinearLayout>(ViewIds.onlineBidBtn)!!.visibility = View.GONE
            findViewCached<LinearLayout>(ViewIds.onlineBidLayout)!!.visibility = View.GONE
        }
        else{
            if (result.contains("AWF060240")) { findViewCached<TextView>(ViewIds.onlineBidDivorceBtn)!!.visibility = View.GONE }
            if (result.contains("AWF060220")) { findViewCached<TextView>(ViewIds.onlineBidDeathBtn)!!.visibility = View.GONE }
            if (result.contains("AWF060210")) { findViewCached<TextView>(ViewIds.onlineBidBirthBtn)!!.visibility = View.GONE }
            if (result.contains("AWF060200")) { findViewCached<TextView>(ViewIds.onlineBidResultBtn)!!.visibility = View.GONE }
        }

    }
}
