/*
 * Shows the reservation input screen for one site. onCreate picks the general or holiday input
 * fragment from the settingType extra, shows a blocking spinner and asks RisApiPresenter for open
 * reservation slots. The presenter answers through the IOrReservationDateView callbacks.
 * showReservationDates groups the slots by day and copies them, with the site, type ids and
 * labels, into whichever fragment was created. An empty reply opens a prompt instead, and an
 * expired session opens a login redirect dialog. The intent must carry settingType, siteId and
 * typeIds, and for a non-empty reply also typeNames and region, since each is read with !!.
 */
package tw.gov.draronor.mydata.activity.MyBid.OnlineReservation

import tw.gov.draronor.mydata.R.id as ViewIds
import android.app.ProgressDialog
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.account.RisApiPresenter
import app.callback.GatewayClient
import app.common.CustomMsgDialog
import app.common.LoginRedirectListener
import app.listeners.HolidayDataInputFragment
import app.listeners.ReservationInputFragment
import app.listeners.SubmitDataInputClickListener
import analytics.Analytics
import view.IOrReservationDateView
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.domain.ORReservationDate

class ORSubmitDataInputActivity : AppCompatActivity(), IOrReservationDateView {
    /**
     * Only one of fragment and holidayFragment is assigned, chosen by settingType. Reading the
     * other throws UninitializedPropertyAccessException, so each use sits behind the same
     * settingType test.
     */
    lateinit var fragment: ReservationInputFragment
    lateinit var holidayFragment: HolidayDataInputFragment
    /**
     * Holds "1" only until onCreate overwrites it from the intent; "1" selects the general
     * fragment, anything else the holiday one.
     */
    var settingType: String = "1"
    /**
     * Created non-cancelable in onCreate, so the user cannot close it; the presenter callbacks
     * dismiss it.
     */
    lateinit var loadingPage: ProgressDialog
    var presenter: RisApiPresenter? = null

    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Every presenter callback dismisses the spinner first; loadingPage is assigned in onCreate
     * before the query is sent. A reply reaching an instance already destroyed (the screen turned
     * while it loaded) is dropped: the new instance sends its own query.
     */
    override fun showError(message: String?) {
        if (isDestroyed) return
        loadingPage.dismiss()
        val errDialog = CustomMsgDialog(this)
        errDialog.setTitleText(getString(R.string.dialog_title_string))
        errDialog.setContentText(message)
        errDialog.show()
    }

    override fun showReservationDates(reservationDates: ArrayList<ORReservationDate>) {
        if (isDestroyed) return
        loadingPage.dismiss()
        // An empty list, or an intent without extras, falls to the no-slots prompt below.
        if (reservationDates.isNotEmpty() && intent.extras != null) {

            if (settingType == "1") {
                val siteId = intent.getStringExtra("siteId")!!
                val typeIds = intent.getStringExtra("typeIds")!!

                val typeNames = intent.getStringExtra("typeNames")!!

                val region = intent.getStringExtra("region")!!

                // group reservation times by date and weekday
                val dateTimes: MutableMap<String, ArrayList<String>> = LinkedHashMap()
                // Example: replies (D, W, t1), (D, W, t2) and (E, X, t3) give {"D_W": [t1, t2],
                // "E_X": [t3]}; the LinkedHashMap keeps days in the order the reply lists them.
                for (date: ORReservationDate in reservationDates) {
                    if (dateTimes.containsKey(date.reservationDate + "_" + date.reservationDay)) {
                        val times = dateTimes[date.reservationDate + "_" + date.reservationDay]!!
                        times.add(date.reservationTime)
                    } else {
                        dateTimes[date.reservationDate + "_" + date.reservationDay] =
                            Analytics.toArrayList(
                                arrayOf(date.reservationTime)
                            )
                    }
                }

                // Set after the fragment was committed in onCreate, so the fragment takes its data
                // through these fields rather than through creation arguments.
                fragment.dateItemHashMap = dateTimes
                fragment.sid = siteId
                fragment.typeIds = typeIds
                fragment.settingType = settingType

                // requireView throws IllegalStateException if the fragment has no view yet, so
                // this relies on the reply arriving after the fragment's view is created.
                val typeNamesText = fragment.requireView().findViewById<TextView>(ViewIds.typeNamesTV)
                typeNamesText.text = typeNames

                val regionText = fragment.requireView().findViewById<TextView>(ViewIds.regionTV)
                regionText.text = region

                val settingTypeText = fragment.requireView().findViewById<TextView>(ViewIds.settingTypeTV)
                // settingType is "1" in this branch, so it always shows the general label and the
                // holiday branch always shows the other one.
                settingTypeText.text = if (settingType == "1") "一般預約項目" else "例假日結婚登記"
            } else {
                // Same steps as the general branch, aimed at holidayFragment.
                val siteId = intent.getStringExtra("siteId")!!
                val typeIds = intent.getStringExtra("typeIds")!!

                val typeNames = intent.getStringExtra("typeNames")!!

                val region = intent.getStringExtra("region")!!

                // group reservation times by date and weekday
                val dateTimes: MutableMap<String, ArrayList<String>> = LinkedHashMap()
                for (date: ORReservationDate in reservationDates) {
                    if (dateTimes.containsKey(date.reservationDate + "_" + date.reservationDay)) {
                        val times = dateTimes[date.reservationDate + "_" + date.reservationDay]!!
                        times.add(date.reservationTime)
                    } else {
                        dateTimes[date.reservationDate + "_" + date.reservationDay] =
                            Analytics.toArrayList(
                                arrayOf(date.reservationTime)
                            )
                    }
                }

                holidayFragment.dateItemHashMap = dateTimes
                holidayFragment.sid = siteId
                holidayFragment.typeIds = typeIds
                holidayFragment.settingType = settingType

                val typeNamesText = holidayFragment.requireView().findViewById<TextView>(ViewIds.typeNamesTV)
                typeNamesText.text = typeNames

                val regionText = holidayFragment.requireView().findViewById<TextView>(ViewIds.regionTV)
                regionText.text = region

                val settingTypeText = holidayFragment.requireView().findViewById<TextView>(ViewIds.settingTypeTV)
                settingTypeText.text = if (settingType == "1") "一般預約項目" else "例假日結婚登記"

            }
        } else {
            // Tells the user the office has no bookable time slots and to choose another office;
            // confirming is handled by SubmitDataInputClickListener with 0.
            val noneDialog = CustomMsgDialog(this)
            noneDialog.setTitleText("提示")
            noneDialog.setContentText("戶所沒有可預約時段，請選擇其他戶所")
            noneDialog.setConfirmListener(SubmitDataInputClickListener(this, DEFAULT_VALUE))
            noneDialog.show()
        }
    }

    override fun showSessionExpired(message: String?) {
        if (isDestroyed) return
        loadingPage.dismiss()
        val expiredDialog = CustomMsgDialog(this)
        expiredDialog.setTitleText("提示")
        // Tells the user the login timed out and to log in again; confirming goes through
        // LoginRedirectListener, which is handed this dialog.
        expiredDialog.setContentText("登入逾時，請重新登入")
        expiredDialog.setConfirmListener(LoginRedirectListener(this, expiredDialog, 0))
        expiredDialog.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_orsubmit_data_input)

        val leftMenuBtn = findViewById<ImageView>(ViewIds.leftMenuBtn)
        leftMenuBtn.setOnClickListener(
            SubmitDataInputClickListener(
                this,
                1
            )
        )

        // On recreation the FragmentManager restores the fragment itself, so adding it again would
        // stack a duplicate; the fragment field then takes the restored one.
        settingType = intent.getStringExtra("settingType")!!
        if (savedInstanceState == null) {
            val fm: FragmentManager = this.supportFragmentManager
            val ft = fm.beginTransaction()

            val newInstance: Fragment = if (settingType == "1") {
                ReservationInputFragment().also {
                    fragment = it
                }
            } else {
                HolidayDataInputFragment().also {
                    holidayFragment = it
                }
            }

            // replace clears whatever the container holds before adding the new fragment; commit
            // runs asynchronously, so the fragment's view is created after onCreate returns.
            ft.replace(ViewIds.fragmentContainer, newInstance)
            ft.commit()
        } else if (settingType == "1") {
            // The cast uses the same settingType extra that chose the fragment when it was first
            // added, so the restored fragment has the type it is cast to.
            fragment = supportFragmentManager.findFragmentById(ViewIds.fragmentContainer) as ReservationInputFragment
        } else {
            holidayFragment = supportFragmentManager.findFragmentById(ViewIds.fragmentContainer) as HolidayDataInputFragment
        }

        presenter = RisApiPresenter(this, GatewayClient(this))

        loadingPage = ProgressDialog.show(
            this,
            "",
            this.resources.getString(R.string.data_loading_string),
            true,
            false
        )

        // These extras are read again here and in showReservationDates; a missing one throws
        // NullPointerException at its !!.
        val siteId = intent.getStringExtra("siteId")!!
        val typeIds = intent.getStringExtra("typeIds")!!

        // Runs on every onCreate, including after recreation, with the settingType read above, so
        // the reply fills the matching fragment.
        presenter!!.queryReservationTypeDatetime(siteId, typeIds, settingType)
    }
}
