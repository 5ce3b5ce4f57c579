/*
 * Drives the tab row and the submit button of ReportLossFragment. Each listener carries one action
 * code, and onClick either switches the selected tab or sends the request. Tab actions store the
 * chosen mode in screen.currentMode and restyle the three tab views. Submit later reads that same
 * field, so the tab chosen last decides the request type. Submission builds a ReportLossInput from
 * the first user in the application's list, then stores a RisApiPresenter and a loading dialog on
 * the fragment before calling applyIdLostSend.
 */
package app.apply

import android.app.ProgressDialog
import android.graphics.Color
import android.view.View
import android.widget.TextView
import tw.gov.draronor.mydata.R.id as ViewIds
import app.account.RisApiPresenter
import app.callback.GatewayClient
import app.common.SessionPrefs
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.StartApplication
import tw.gov.draronor.mydata.domain.ReportLossInput

class ReportModeClickListener(private val screen: ReportLossFragment,
                              private val action: Int) : View.OnClickListener {

    /**
     * These codes are matched only against action. What gets stored in currentMode is the
     * fragment's own MODE_ field.
     */
    companion object{
        const val MODE_REPORT_LOSS = 0
        const val MODE_CANCEL_REPORT = 1
        const val MODE_INQUIRE = 2
        const val MODE_SUBMIT = 3
    }

    override fun onClick(view: View?) {
        when(action){
            // The style is rewritten only when the mode changes, so tapping the tab that is
            // already selected does nothing. The tapped tab gets one text colour and the bg_tab
            // drawable. The other two tabs share a second text colour and a plain background
            // colour.
            MODE_REPORT_LOSS ->{
                if(screen.currentMode != screen.MODE_REPORT_LOSS){
                    screen.currentMode = screen.MODE_REPORT_LOSS
                    (screen.findCachedViewById(ViewIds.reportLossModeBtn) as TextView).setTextColor(Color.parseColor("#42210b"))
                    (screen.findCachedViewById(ViewIds.cancelReportModeBtn) as TextView).setTextColor(Color.parseColor("#bebebe"))
                    (screen.findCachedViewById(ViewIds.inquireModeBtn) as TextView).setTextColor(Color.parseColor("#bebebe"))
                    (screen.findCachedViewById(ViewIds.reportLossModeBtn) as TextView).setBackgroundResource(R.drawable.bg_tab)
                    (screen.findCachedViewById(ViewIds.cancelReportModeBtn) as TextView).setBackgroundColor(Color.parseColor("#ffffff"))
                    (screen.findCachedViewById(ViewIds.inquireModeBtn) as TextView).setBackgroundColor(Color.parseColor("#ffffff"))
                }
            }
            // Same pattern, with the cancel-report tab as the selected one.
            MODE_CANCEL_REPORT ->{
                if(screen.currentMode != screen.MODE_CANCEL_REPORT){
                    screen.currentMode = screen.MODE_CANCEL_REPORT
                    (screen.findCachedViewById(ViewIds.reportLossModeBtn) as TextView).setTextColor(Color.parseColor("#bebebe"))
                    (screen.findCachedViewById(ViewIds.cancelReportModeBtn) as TextView).setTextColor(Color.parseColor("#42210b"))
                    (screen.findCachedViewById(ViewIds.inquireModeBtn) as TextView).setTextColor(Color.parseColor("#bebebe"))
                    (screen.findCachedViewById(ViewIds.reportLossModeBtn) as TextView).setBackgroundColor(Color.parseColor("#ffffff"))
                    (screen.findCachedViewById(ViewIds.cancelReportModeBtn) as TextView).setBackgroundResource(R.drawable.bg_tab)
                    (screen.findCachedViewById(ViewIds.inquireModeBtn) as TextView).setBackgroundColor(Color.parseColor("#ffffff"))
                }
            }
            // Same pattern, with the inquiry tab as the selected one.
            MODE_INQUIRE ->{
                if(screen.currentMode != screen.MODE_INQUIRE){
                    screen.currentMode = screen.MODE_INQUIRE
                    (screen.findCachedViewById(ViewIds.reportLossModeBtn) as TextView).setTextColor(Color.parseColor("#bebebe"))
                    (screen.findCachedViewById(ViewIds.cancelReportModeBtn) as TextView).setTextColor(Color.parseColor("#bebebe"))
                    (screen.findCachedViewById(ViewIds.inquireModeBtn) as TextView).setTextColor(Color.parseColor("#42210b"))
                    (screen.findCachedViewById(ViewIds.reportLossModeBtn) as TextView).setBackgroundColor(Color.parseColor("#ffffff"))
                    (screen.findCachedViewById(ViewIds.cancelReportModeBtn) as TextView).setBackgroundColor(Color.parseColor("#ffffff"))
                    (screen.findCachedViewById(ViewIds.inquireModeBtn) as TextView).setBackgroundResource(R.drawable.bg_tab)
                }
            }
            // Runs only while the fragment is attached, because requireActivity throws when
            // activity is null.
            MODE_SUBMIT ->{
                if(screen.activity != null){
                    val application: StartApplication = screen.requireActivity().application as StartApplication
                    val userList = application.getUserList()
                    // Expects at least one user in the application's list: index 0 is read with no
                    // emptiness check, so an empty list throws IndexOutOfBoundsException.
                    // currentMode carries the selected tab into the request.
                    val reportLossInput = ReportLossInput(screen.currentMode,userList[0].personId,SessionPrefs.getLoginTokenKey(),userList[0].birthYyymmdd)
                    val gatewayClient =
                        GatewayClient(screen.requireActivity().applicationContext)
                    screen.reportLossService = RisApiPresenter(screen,gatewayClient)
                    // Indeterminate and not user-cancellable. It stays up until something
                    // dismisses screen.loadingPage.
                    screen.loadingPage = ProgressDialog.show(screen.activity,"",screen.resources.getString(R.string.data_loading_string),true,false)
                    // Sent last, once reportLossService and loadingPage are both set on the
                    // fragment.
                    screen.reportLossService.applyIdLostSend(reportLossInput)
                }
            }
            else ->{
                // Any other action closes the host activity. When the fragment is detached, the
                // safe call does nothing.
                screen.activity?.finish()
            }
        }
    }
}
