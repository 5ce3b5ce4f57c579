/*
 * Shows the report-loss screen as a fragment and acts as the view side of a request flow. Once the
 * layout is inflated, it fills the ID number and name fields from the first user the application
 * holds. It gives each of the three mode buttons and the confirm button its own
 * ReportModeClickListener. Each result callback first dismisses loadingPage, then opens
 * ReportLossResultActivity, shows a message dialog or sends the user to log in again. Views are
 * looked up through a per-fragment cache that is emptied when the view is destroyed.
 */
package app.apply

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.account.RisApiPresenter
import app.common.CustomMsgDialog
import app.common.LoginRedirectListener
import view.IChinaResidenceView
import app.util.DialogHelper
import java.util.LinkedHashMap
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.StartApplication
import tw.gov.draronor.mydata.activity.MyBid.ReportLossResultActivity

/**
 * 報失解除報失登入
 */
class ReportLossFragment : Fragment(), IChinaResidenceView {
    
    lateinit var reportLossService: RisApiPresenter
    
    /**
     * Each callback below dismisses this first, so it must be assigned before any of them runs;
     * reading an unassigned lateinit property throws.
     */
    lateinit var loadingPage: ProgressDialog
    
    // views already looked up by id
    val viewCache: MutableMap<Int, View> = LinkedHashMap()
    
    val MODE_REPORT_LOSS = "00"
    val MODE_CANCEL_REPORT = "01"
    val MODE_INQUIRE = "02"
    
    var currentMode = MODE_REPORT_LOSS
    
    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the views of the destroyed layout, so lookups after the view is recreated find the
        // new views rather than stale ones.
        viewCache.clear()
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val application = requireActivity().application as StartApplication
        // Only the first entry is read, so the list must hold at least one user; an empty list
        // throws here.
        val userList = application.userList
        (findCachedViewById(R.id.idCardNumET) as EditText).setText(userList[0].personId)
        (findCachedViewById(R.id.nameET) as EditText).setText(userList[0].name)
        (findCachedViewById(R.id.reportLossModeBtn) as TextView).setOnClickListener(ReportModeClickListener(this, ReportModeClickListener.MODE_REPORT_LOSS))
        (findCachedViewById(R.id.cancelReportModeBtn) as TextView).setOnClickListener(ReportModeClickListener(this, ReportModeClickListener.MODE_CANCEL_REPORT))
        (findCachedViewById(R.id.inquireModeBtn) as TextView).setOnClickListener(ReportModeClickListener(this, ReportModeClickListener.MODE_INQUIRE))
        (findCachedViewById(R.id.confirmBtn) as TextView).setOnClickListener(ReportModeClickListener(this, ReportModeClickListener.MODE_SUBMIT))
    }
    
    override fun showSessionExpired(message: String?) {
        loadingPage.dismiss()
        activity?.run {
            // The message argument is not shown: the dialog always says the login timed out. The
            // confirm listener gets both the activity (this@run) and the dialog (this).
            CustomMsgDialog(this).apply {
                setTitleText("提示")
                setContentText("登入逾時，請重新登入")
                setConfirmListener(LoginRedirectListener(this@run, this, 0))
                show()
            }
        }
    }
    
    override fun onReportResult(code: Int, message: String?) {
        loadingPage.dismiss()
        // Code 1 passes message on as the "json" extra of ReportLossResultActivity, and code 0
        // shows message in a dialog. Any other code only dismisses the loading dialog.
        when (code) {
            1 -> {
                val intent = Intent(activity as Context, ReportLossResultActivity::class.java)
                intent.putExtra("json", message)
                startActivity(intent)
            }
            0 -> {
                val dialog = CustomMsgDialog(requireActivity())
                dialog.setTitleText("提示")
                dialog.setContentText(message)
                dialog.setConfirmListener(ReportModeClickListener(this, 4))
                dialog.show()
            }
        }
    }
    
    override fun showError(message: String?) {
        loadingPage.dismiss()
        activity?.run {
            DialogHelper.showDialog(this, R.string.dialog_title_string, CustomMsgDialog(this), message)
        }
    }
    
    fun findCachedViewById(id: Int): View? {
        // The first lookup of an id calls findViewById and stores the result, and later lookups
        // return the stored view. It returns null, caching nothing, while the fragment has no view
        // or the id is absent.
        var view = viewCache[id]
        if (view == null) {
            val rootView = getView() ?: return null
            view = rootView.findViewById<View>(id) ?: return null
            viewCache[id] = view
        }
        return view
    }
    
    /**
     * onCreateView
     * @param inflater layoutInflater
     * @param container viewGroup
     * @param savedInstanceState Bundle
     * @return View
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_report_loss_login, container, false)
    }
}
