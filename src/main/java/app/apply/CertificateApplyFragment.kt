/*
 * Shows the certificate application form and holds the state its listeners share.
 * ApplyClickListener and PasswordToggleListener read and write this fragment's public option
 * flags, presenter and loadingPage, and reach views through findCachedViewById. Each of the three
 * ApplyResultCallback methods first dismisses the loading dialog that ApplyClickListener set
 * before the request.
 */
package app.apply

import android.app.ProgressDialog
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.account.RisApiPresenter
import app.common.CustomMsgDialog
import app.common.LoginRedirectListener
import view.ApplyResultCallback
import tw.gov.draronor.mydata.R.id as ViewIds
import app.util.DialogHelper
import tw.gov.draronor.mydata.R

class CertificateApplyFragment : Fragment(), ApplyResultCallback {

    /**
     * These are the option flags read at submit. Their defaults mean a submit with no option
     * clicks asks for all-dynamic and current-households data.
     */
    var allDynamicChecked: Boolean = true
    var allStaticChecked: Boolean = false
    var selfStaticChecked: Boolean = false
    var nowHouseholdsChecked: Boolean = true

    var presenter: RisApiPresenter? = null
    /**
     * ApplyClickListener assigns this just before each request. Reading it before any submit
     * throws, because it is still uninitialised.
     */
    lateinit var loadingPage: ProgressDialog
    /**
     * Maps view ids to views found in the current view hierarchy only.
     */
    val viewCache = LinkedHashMap<Int, View>()

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so that views from a destroyed hierarchy are not returned after the view is
        // recreated.
        viewCache.clear()
    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        return inflater.inflate(R.layout.fragment_certificate_all, group, false)
    }

    /**
     * Listeners are attached before rb_default is checked. The layout leaves it unchecked, so the
     * toggle runs and disables the password fields from the start.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (findCachedViewById(ViewIds.allDynamicLayout) as LinearLayout).setOnClickListener(ApplyClickListener(this, 1))
        (findCachedViewById(ViewIds.allStaticLayout) as LinearLayout).setOnClickListener(ApplyClickListener(this, 2))
        (findCachedViewById(ViewIds.selfStaticLayout) as LinearLayout).setOnClickListener(ApplyClickListener(this, 3))
        (findCachedViewById(ViewIds.nowHouseholdsLayout) as LinearLayout).setOnClickListener(ApplyClickListener(this, 4))
        // Action codes 1 to 4 toggle the option rows. Code 5 is outside ApplyClickListener's when
        // cases, so it reaches submission.
        val rbDefault = ViewIds.rb_default
        (findCachedViewById(rbDefault) as RadioButton).setOnCheckedChangeListener(PasswordToggleListener(0, this))
        (findCachedViewById(ViewIds.submitBtn) as TextView).setOnClickListener(ApplyClickListener(this, 5))
        (findCachedViewById(rbDefault) as RadioButton).isChecked = true
        (findCachedViewById(ViewIds.checkInfoTV2) as TextView).movementMethod = LinkMovementMethod.getInstance()
    }

    override fun onSubmitSuccess(message: String?) {
        loadingPage.dismiss()
        val dialog = CustomMsgDialog(getActivity())
        dialog.titleView.setText("提示")
        dialog.contentView.setText("戶籍謄本申請成功，請到電子信箱收取電子檔")
        // Action 0 makes the confirm button go to the main screen and close this activity.
        val listener = ApplyClickListener(this, 0)
        dialog.confirmButton.setOnClickListener(listener)
        dialog.show()
    }

    override fun showError(message: String?) {
        loadingPage.dismiss()
        val activity = getActivity()
        // If the fragment is detached, no dialog is shown, but the loading dialog has already been
        // dismissed.
        if (activity != null) {
            DialogHelper.showDialog(activity, R.string.dialog_title_string, CustomMsgDialog(activity), message)
        }
    }

    override fun onSessionExpired(message: String?) {
        loadingPage.dismiss()
        val activity = getActivity()
        if (activity != null) {
            val dialog = CustomMsgDialog(activity)
            dialog.setTitleText("提示")
            dialog.setContentText("登入逾時，請重新登入")
            // The confirm button gets a LoginRedirectListener built from this activity and dialog.
            dialog.setConfirmListener(LoginRedirectListener(activity, dialog, 0))
            dialog.show()
        }
    }

    // 以 id 快取已找到的 View
    fun findCachedViewById(id: Int): View? {
        // Only non-null results are cached, so a missed lookup is retried on the next call. It
        // returns null when there is no view yet or the id is absent, and the callers' non-null
        // casts cannot accept that.
        val cache = viewCache
        var view = cache[id]
        if (view == null) {
            val root = getView()
            if (root != null) {
                view = root.findViewById<View>(id)
                if (view != null) {
                    cache[id] = view
                    return view
                }
            }
            view = null
        }
        return view
    }

    fun updateCheckBoxVisibility() {
        // The declaration box and its text are visible only while a static option is set. This
        // matches the submit rule, which requires the declaration only then.
        if (selfStaticChecked || allStaticChecked) {
            (findCachedViewById(ViewIds.checkBox) as CheckBox).visibility = View.VISIBLE
            (findCachedViewById(ViewIds.checkInfoTV1) as TextView).visibility = View.VISIBLE
        } else {
            (findCachedViewById(ViewIds.checkBox) as CheckBox).visibility = View.GONE
            (findCachedViewById(ViewIds.checkInfoTV1) as TextView).visibility = View.GONE
        }
    }
}
