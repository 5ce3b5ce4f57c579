/*
 * Handles taps on the MyBidMainActivity menu. Each listener is built with one action code, and
 * onClick branches on it to fold or unfold a section, open a screen, open a web page or close the
 * menu. Section toggles flip a layout's visibility and swap its arrow icon. On expanding, a toggle
 * also posts a ScrollRunnable to the scroll view so the page moves to that section. Most form
 * entries first read the application's user list, then open the form, show the login hint dialog
 * or ask the user to log in. The listener holds only the activity and its action code, and views
 * are looked up by id through findCachedViewById on every tap.
 */
package app.apply

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import tw.gov.draronor.mydata.R.id as ViewIds
import app.common.CustomMsgDialog
import app.common.DialogDismissListener
import app.common.LoginHintHelper
import app.common.LoginRedirectListener
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.StartApplication
import tw.gov.draronor.mydata.activity.MyBid.HouseholdCerPrecautionActivity
import tw.gov.draronor.mydata.activity.MyBid.OnlineBid.OBBirthPrecautionActivity
import tw.gov.draronor.mydata.activity.MyBid.OnlineBid.OBDeathPrecautionActivity
import tw.gov.draronor.mydata.activity.MyBid.OnlineBid.OBDivorcePrecautionActivity
import tw.gov.draronor.mydata.activity.MyBid.OnlineBid.OBInquireInputActivity
import tw.gov.draronor.mydata.activity.MyBid.OnlineReservation.ORLoginResultActivity
import tw.gov.draronor.mydata.activity.MyBid.OnlineReservation.ORResultActivity
import tw.gov.draronor.mydata.activity.MyBid.OnlineReservation.ORRisItemActivity
import tw.gov.draronor.mydata.activity.MyBid.OnlineReservation.ORSubmitPrecautionActivity
import tw.gov.draronor.mydata.activity.MyBid.ResidencePermitResultActivity
import tw.gov.draronor.mydata.activity.MyBid.ResidencePrecautionActivity
import tw.gov.draronor.mydata.myBid.DataChangesInquireActivity
import tw.gov.draronor.mydata.myBid.MyBidMainActivity
import tw.gov.draronor.mydata.myBid.MyBidReportLossActivity

/**
 * One instance per menu entry. action picks the branch onClick takes and never changes after
 * construction. activity supplies the views, the application object and startActivity.
 */
class MyBidMenuClickListener(private val activity: MyBidMainActivity,
                             private val action: Int) : View.OnClickListener {

    /**
     * Action codes, one per menu entry. The values 0 to 15 are each used exactly once. They are
     * not listed in numeric order: 14 is the reservation section toggle and 15 the plain
     * reservation entry.
     */
    companion object{
        const val MODE_COLLAPSE_ONLINE_RESERVATION = 14
        const val MODE_AGENCY_ONLINE_RESERVATION = 1
        const val MODE_COLLAPSE_ONLINE_BID = 2
        const val MODE_DIVORCE_REGISTRY = 3
        const val MODE_DEATH_REGISTRY = 4
        const val MODE_BIRTH_REGISTRY = 5
        const val MODE_RECEIPT_INQUIRE = 6
        const val MODE_ENTER_IMMIGRATION = 7
        const val MODE_REPORT_LOSS = 8
        const val MODE_INQUIRE_DATA_CHANGES = 9
        const val MODE_HOUSEHOLD_CERTIFICATE = 10
        const val MODE_COLLAPSE_RESIDENCE_PERMIT = 11
        const val MODE_RESIDENCE_PERMIT = 12
        const val MODE_INQUIRE_RESIDENCE_PERMIT = 13
        const val MODE_ONLINE_RESERVATION = 15
        const val MODE_RETURN_MY_BID = 0
    }

    /**
     * The view argument is ignored, so the outcome depends only on action. An action outside the
     * sixteen codes falls to the final else branch, which opens a reservation result screen.
     */
    override fun onClick(view: View?) {
        when(action){
            // Toggle for the online reservation section. The layout's current visibility decides
            // the direction. VISIBLE counts as expanded, so it is hidden and given the expand-more
            // icon. GONE or INVISIBLE counts as collapsed, so it is shown and given the
            // expand-less icon.
            MODE_COLLAPSE_ONLINE_RESERVATION ->{
                val collapse = (activity.findCachedViewById(ViewIds.onlineReservationLayout) as LinearLayout).visibility == View.VISIBLE
                // When expanding, the scroll is posted to the scroll view rather than run at once.
                // It then runs later on the UI thread, after the newly shown layout has been laid
                // out. With MODE_ONLINE_RESERVATION, ScrollRunnable moves to the top of the
                // reservation button.
                if(collapse){
                    (activity.findCachedViewById(ViewIds.onlineReservationLayout) as LinearLayout).visibility = View.GONE
                    (activity.findCachedViewById(ViewIds.onlineReservationStatus) as ImageView).setImageResource(R.drawable.ic_expand_more_red) }
                else{
                    (activity.findCachedViewById(ViewIds.onlineReservationLayout) as LinearLayout).visibility = View.VISIBLE
                    (activity.findCachedViewById(ViewIds.onlineReservationStatus) as ImageView).setImageResource(R.drawable.ic_expand_less_red)
                    (activity.findCachedViewById(ViewIds.scrollView) as ScrollView).post(ScrollRunnable(activity,ScrollRunnable.MODE_ONLINE_RESERVATION))
                }
            }
            // Opens the reservation item screen with no login check.
            MODE_AGENCY_ONLINE_RESERVATION ->{
                activity.startActivity(Intent(activity, ORRisItemActivity::class.java))
            }
            // Same toggle pattern for the online bid section. On expanding, ScrollRunnable with
            // MODE_ONLINE_BID scrolls the page to the very bottom rather than to a button.
            MODE_COLLAPSE_ONLINE_BID ->{
                val collapse = (activity.findCachedViewById(ViewIds.onlineBidLayout) as LinearLayout).visibility == View.VISIBLE
                if(collapse){
                    (activity.findCachedViewById(ViewIds.onlineBidLayout) as LinearLayout).visibility = View.GONE
                    (activity.findCachedViewById(ViewIds.onlineBidStatus) as ImageView).setImageResource(R.drawable.ic_expand_more_red)
                }
                else{
                    (activity.findCachedViewById(ViewIds.onlineBidLayout) as LinearLayout).visibility = View.VISIBLE
                    (activity.findCachedViewById(ViewIds.onlineBidStatus) as ImageView).setImageResource(R.drawable.ic_expand_less_red)
                    (activity.findCachedViewById(ViewIds.scrollView) as ScrollView).post(ScrollRunnable(activity,ScrollRunnable.MODE_ONLINE_BID))
                }
            }
            // This check-and-branch block is repeated almost verbatim for birth, receipt inquiry,
            // data changes, household certificate and both residence permit entries; only the
            // target screen differs. A change to the login rule or the prompt has to be made in
            // each copy.
            MODE_DIVORCE_REGISTRY ->{
                // The cast assumes the app's Application class is StartApplication; any other type
                // throws ClassCastException here.
                val application: StartApplication = activity.application as StartApplication
                // The list is fetched on each tap rather than kept in the listener, so the check
                // uses whatever the application holds at that moment.
                val userList = application.getUserList()
                // A user counts as logged in only if the list has an entry and the first entry's
                // account is non-null and non-empty. Only index 0 is ever consulted. An empty
                // list short-circuits before the index is read.
                if(userList.isNotEmpty() && userList[0].account!=null && userList[0].account!!.isNotEmpty())
                {
                    // Only the exact, case-sensitive value "L3" opens the form. Any other
                    // permission gets the login hint dialog instead of the not-logged-in prompt.
                    if(userList[0].permission.equals("L3")) activity.startActivity(Intent(activity,OBDivorcePrecautionActivity::class.java))
                    else{
                        LoginHintHelper.showLoginHintDialog(activity)
                    }
                }
                else{
                    // Not-logged-in prompt. A new CustomMsgDialog is built on each tap, with a
                    // fixed title and the need-login string. Confirm goes to LoginRedirectListener
                    // and cancel to DialogDismissListener, and both receive this dialog instance.
                    // Both listeners are attached before show().
                    val dialog = CustomMsgDialog(activity)
                    dialog.setTitleText("提示")
                    dialog.setContentText(activity.getString(R.string.action_need_login_n_confirm))
                    dialog.setConfirmListener(LoginRedirectListener(activity,dialog,1))
                    dialog.setCancelAction(DialogDismissListener(dialog,1))
                    dialog.show()
                }

            }
            // Unlike the other login-gated entries, this one needs only a logged-in account. No
            // permission check is made before the form opens.
            MODE_DEATH_REGISTRY ->{
                val application: StartApplication = activity.application as StartApplication
                val userList = application.getUserList()
                if(userList.isNotEmpty() && userList[0].account!=null && userList[0].account!!.isNotEmpty())
                {
                    activity.startActivity(Intent(activity,OBDeathPrecautionActivity::class.java))
                }
                else{
                    // Same not-logged-in prompt as the divorce branch; the shared wiring would
                    // need changing in every copy.
                    val dialog = CustomMsgDialog(activity)
                    dialog.setTitleText("提示")
                    dialog.setContentText(activity.getString(R.string.action_need_login_n_confirm))
                    dialog.setConfirmListener(LoginRedirectListener(activity,dialog,1))
                    dialog.setCancelAction(DialogDismissListener(dialog,1))
                    dialog.show()
                }
            }
            // Birth registration uses the same three-way gate as divorce. The outcomes are
            // OBBirthPrecautionActivity for L3, the login hint for other permissions, and the
            // login prompt otherwise.
            MODE_BIRTH_REGISTRY ->{
                val application: StartApplication = activity.application as StartApplication
                val userList = application.getUserList()
                if(userList.isNotEmpty() && userList[0].account!=null && userList[0].account!!.isNotEmpty())
                {
                    if(userList[0].permission.equals("L3")) activity.startActivity(Intent(activity,OBBirthPrecautionActivity::class.java))
                    else{
                        LoginHintHelper.showLoginHintDialog(activity)
                    }
                }
                else{
                    val dialog = CustomMsgDialog(activity)
                    dialog.setTitleText("提示")
                    dialog.setContentText(activity.getString(R.string.action_need_login_n_confirm))
                    dialog.setConfirmListener(LoginRedirectListener(activity,dialog,1))
                    dialog.setCancelAction(DialogDismissListener(dialog,1))
                    dialog.show()
                }

            }
            // Same gate as the other forms: logged in plus permission "L3".
            MODE_RECEIPT_INQUIRE ->{
                val application: StartApplication = activity.application as StartApplication
                val userList = application.getUserList()
                if(userList.isNotEmpty() && userList[0].account!=null && userList[0].account!!.isNotEmpty())
                {
                    if(userList[0].permission.equals("L3")) activity.startActivity(Intent(activity,OBInquireInputActivity::class.java))
                    else{
                        LoginHintHelper.showLoginHintDialog(activity)
                    }
                }
                else{
                    val dialog = CustomMsgDialog(activity)
                    dialog.setTitleText("提示")
                    dialog.setContentText(activity.getString(R.string.action_need_login_n_confirm))
                    dialog.setConfirmListener(LoginRedirectListener(activity,dialog,1))
                    dialog.setCancelAction(DialogDismissListener(dialog,1))
                    dialog.show()
                }
            }
            // Opens a fixed web address through ACTION_VIEW, letting the system pick the app that
            // handles it, with no login check. If no installed app can take the intent,
            // startActivity throws ActivityNotFoundException, and this branch does not catch it.
            MODE_ENTER_IMMIGRATION ->{
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.boca.gov.tw/sp-mimb-mform2-1.html")))
            }
            // Opens the report-loss screen directly, with no login check.
            MODE_REPORT_LOSS ->{
                activity.startActivity(Intent(activity, MyBidReportLossActivity::class.java))
            }
            // Data changes inquiry, gated like divorce: an L3 login opens the screen, any other
            // login gets the hint, and no login gets the prompt.
            MODE_INQUIRE_DATA_CHANGES ->{
                val application: StartApplication = activity.application as StartApplication
                val userList = application.getUserList()
                if(userList.isNotEmpty() && userList[0].account!=null && userList[0].account!!.isNotEmpty())
                {
                    if(userList[0].permission.equals("L3")) activity.startActivity(Intent(activity,DataChangesInquireActivity::class.java))
                    else{
                        LoginHintHelper.showLoginHintDialog(activity)
                    }
                }
                else{
                    val dialog = CustomMsgDialog(activity)
                    dialog.setTitleText("提示")
                    dialog.setContentText(activity.getString(R.string.action_need_login_n_confirm))
                    dialog.setConfirmListener(LoginRedirectListener(activity,dialog,1))
                    dialog.setCancelAction(DialogDismissListener(dialog,1))
                    dialog.show()
                }
            }
            // Household certificate entry, gated like divorce and ending at
            // HouseholdCerPrecautionActivity for L3 users.
            MODE_HOUSEHOLD_CERTIFICATE ->{
                val application: StartApplication = activity.application as StartApplication
                val userList = application.getUserList()
                if(userList.isNotEmpty() && userList[0].account!=null && userList[0].account!!.isNotEmpty())
                {
                    if(userList[0].permission.equals("L3")) activity.startActivity(Intent(activity,HouseholdCerPrecautionActivity::class.java))
                    else{
                        LoginHintHelper.showLoginHintDialog(activity)
                    }
                }
                else{
                    val dialog = CustomMsgDialog(activity)
                    dialog.setTitleText("提示")
                    dialog.setContentText(activity.getString(R.string.action_need_login_n_confirm))
                    dialog.setConfirmListener(LoginRedirectListener(activity,dialog,1))
                    dialog.setCancelAction(DialogDismissListener(dialog,1))
                    dialog.show()
                }
            }
            // Residence permit section toggle. On expanding, MODE_RESIDENCE_PERMIT sends
            // ScrollRunnable through its else branch, which scrolls to the residence permit
            // button.
            MODE_COLLAPSE_RESIDENCE_PERMIT -> {
                val collapse = (activity.findCachedViewById(ViewIds.residencePermitLayout) as LinearLayout).visibility == View.VISIBLE
                if (collapse) {
                    (activity.findCachedViewById(ViewIds.residencePermitLayout) as LinearLayout).visibility = View.GONE
                    (activity.findCachedViewById(ViewIds.residencePermitStatus) as ImageView).setImageResource(
                        R.drawable.ic_expand_more_red)
                } else {
                    (activity.findCachedViewById(ViewIds.residencePermitLayout) as LinearLayout).visibility = View.VISIBLE
                    (activity.findCachedViewById(ViewIds.residencePermitStatus) as ImageView).setImageResource(
                        R.drawable.ic_expand_less_red)
                    (activity.findCachedViewById(ViewIds.scrollView) as ScrollView).post(ScrollRunnable(activity,
                        ScrollRunnable.MODE_RESIDENCE_PERMIT))
                }
            }
            // Residence permit application, gated like divorce and opening
            // ResidencePrecautionActivity for L3 users.
            MODE_RESIDENCE_PERMIT ->{
                val application: StartApplication = activity.application as StartApplication
                val userList = application.getUserList()
                if(userList.isNotEmpty() && userList[0].account!=null && userList[0].account!!.isNotEmpty())
                {
                    if(userList[0].permission.equals("L3")) activity.startActivity(Intent(activity,ResidencePrecautionActivity::class.java))
                    else{
                        LoginHintHelper.showLoginHintDialog(activity)
                    }
                }
                else{
                    val dialog = CustomMsgDialog(activity)
                    dialog.setTitleText("提示")
                    dialog.setContentText(activity.getString(R.string.action_need_login_n_confirm))
                    dialog.setConfirmListener(LoginRedirectListener(activity,dialog,1))
                    dialog.setCancelAction(DialogDismissListener(dialog,1))
                    dialog.show()
                }
            }
            // Residence permit inquiry, gated like divorce and opening
            // ResidencePermitResultActivity for L3 users.
            MODE_INQUIRE_RESIDENCE_PERMIT ->{
                val application: StartApplication = activity.application as StartApplication
                val userList = application.getUserList()
                if(userList.isNotEmpty() && userList[0].account!=null && userList[0].account!!.isNotEmpty())
                {
                    if(userList[0].permission.equals("L3")) activity.startActivity(Intent(activity,ResidencePermitResultActivity::class.java))
                    else{
                        LoginHintHelper.showLoginHintDialog(activity)
                    }
                }
                else{
                    val dialog = CustomMsgDialog(activity)
                    dialog.setTitleText("提示")
                    dialog.setContentText(activity.getString(R.string.action_need_login_n_confirm))
                    dialog.setConfirmListener(LoginRedirectListener(activity,dialog,1))
                    dialog.setCancelAction(DialogDismissListener(dialog,1))
                    dialog.show()
                }
            }
            // Closing the menu activity returns to the screen beneath it on the back stack.
            MODE_RETURN_MY_BID ->{
                activity.finish()
            }
            // Reservation submission notes open with no login check. The login split for
            // reservations happens only in the result branch below.
            MODE_ONLINE_RESERVATION ->{
                activity.startActivity(Intent(activity, ORSubmitPrecautionActivity::class.java))
            }
            else ->{
                // Logged-in L3 users see their own reservation results; everyone else gets the public result screen
                val application: StartApplication = activity.application as StartApplication
                val userList = application.getUserList()
                if(userList.isNotEmpty() && userList[0].account!=null && userList[0].account!!.isNotEmpty())
                {
                    // Uses == where the other branches call equals; for Kotlin strings both
                    // compare content.
                    if(userList[0].permission == "L3") activity.startActivity(Intent(activity, ORLoginResultActivity::class.java))
                    else{
                        activity.startActivity(Intent(activity,ORResultActivity::class.java))
                    }
                }
                else{
                    activity.startActivity(Intent(activity,ORResultActivity::class.java))
                }
            }
        }
    }
}
