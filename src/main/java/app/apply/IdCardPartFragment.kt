/*
 * Shows a form of eight uppercase id-number fields with per-row remove buttons, an add control,
 * three choice layouts, a default radio button and a submit button, and reports a submission's
 * outcome in dialogs. onCreateView inflates the layout, then onViewCreated looks up every widget
 * through findCachedViewById and wires listeners that receive this fragment, so they can read and
 * change its public fields and lists. Each of the three ApplyResultCallback methods dismisses
 * loadingPage first, so it must be assigned before any result arrives. The view cache lives only
 * as long as the view and is emptied in onDestroyView.
 */
package app.apply

import android.app.ProgressDialog
import android.os.Bundle
import android.text.InputFilter
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.account.RisApiPresenter
import view.ApplyResultCallback
import app.common.CustomMsgDialog
import app.common.LoginRedirectListener
import app.util.DialogHelper
import app.listeners.ClearFieldClickListener
import apply.IdCardPartClickListener
import tw.gov.draronor.mydata.R.id as ViewIds
import analytics.Analytics
import tw.gov.draronor.mydata.R

class IdCardPartFragment: Fragment(), ApplyResultCallback {

    /**
     * The three lists are filled in onViewCreated and stay parallel: index i of each names the
     * same row, from 0 for row 1 to 7 for row 8.
     */
    lateinit var idCardArray: ArrayList<EditText>
    lateinit var removeBtnArray: ArrayList<View>
    lateinit var idCardLayouts: ArrayList<View>
    /**
     * Together with allDynamicChecked these flags feed updateCheckBoxVisibility; at start only
     * allDynamicChecked is true.
     */
    var partStaticChecked = false
    var selfStaticChecked = false
    lateinit var presenter: RisApiPresenter
    lateinit var loadingPage: ProgressDialog
    /**
     * A LinkedHashMap keyed by view id; entries point into the current view hierarchy only.
     */
    private val viewCache = LinkedHashMap<Int, View>()
    /**
     * Holds eight false entries, the same count as the eight id fields.
     */
    val openFlags = Analytics.toArrayList(arrayOf(false, false, false, false, false, false, false, false))
    var allDynamicChecked = true

    companion object{
        const val DEFAULT_STATE = 0
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping cached views here keeps a recreated view from being served widgets of the
        // destroyed hierarchy.
        viewCache.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Each cast assumes the id exists in the inflated layout; a missing id yields null, and
        // the cast then throws.
        idCardArray = Analytics.toArrayList(arrayOf(
                findCachedViewById(ViewIds.idCardNum1) as EditText,
                findCachedViewById(ViewIds.idCardNum2) as EditText,
                findCachedViewById(ViewIds.idCardNum3) as EditText,
                findCachedViewById(ViewIds.idCardNum4) as EditText,
                findCachedViewById(ViewIds.idCardNum5) as EditText,
                findCachedViewById(ViewIds.idCardNum6) as EditText,
                findCachedViewById(ViewIds.idCardNum7) as EditText,
                findCachedViewById(ViewIds.idCardNum8) as EditText
        ))

        idCardLayouts = Analytics.toArrayList(arrayOf<View>(
                findCachedViewById(ViewIds.idCardNumLayout1) as RelativeLayout,
                findCachedViewById(ViewIds.idCardNumLayout2) as RelativeLayout,
                findCachedViewById(ViewIds.idCardNumLayout3) as RelativeLayout,
                findCachedViewById(ViewIds.idCardNumLayout4) as RelativeLayout,
                findCachedViewById(ViewIds.idCardNumLayout5) as RelativeLayout,
                findCachedViewById(ViewIds.idCardNumLayout6) as RelativeLayout,
                findCachedViewById(ViewIds.idCardNumLayout7) as RelativeLayout,
                findCachedViewById(ViewIds.idCardNumLayout8) as RelativeLayout
        ))

        removeBtnArray = Analytics.toArrayList(arrayOf<View>(
                findCachedViewById(ViewIds.removeBtn1) as ImageView,
                findCachedViewById(ViewIds.removeBtn2) as ImageView,
                findCachedViewById(ViewIds.removeBtn3) as ImageView,
                findCachedViewById(ViewIds.removeBtn4) as ImageView,
                findCachedViewById(ViewIds.removeBtn5) as ImageView,
                findCachedViewById(ViewIds.removeBtn6) as ImageView,
                findCachedViewById(ViewIds.removeBtn7) as ImageView,
                findCachedViewById(ViewIds.removeBtn8) as ImageView
        ))


        (findCachedViewById(ViewIds.addBtn) as ImageView).setOnClickListener(
                IdCardPartClickListener(this, 1)
        )
        findCachedViewById(ViewIds.addET)!!.setOnClickListener(
                IdCardPartClickListener(this, 2)
        )

        for (i in removeBtnArray.indices) {
            // Each remove button gets its own index i, so the first button carries 0 and the
            // eighth carries 7, alongside the fixed code 3.
            removeBtnArray[i].setOnClickListener(ClearFieldClickListener(i, 3, this))
        }

        for (et in idCardArray) {
            // AllCaps runs before LengthFilter, so typed text is uppercased and then capped at 10
            // characters; pasting 12 characters keeps the first 10.
            et.filters = arrayOf<InputFilter>(InputFilter.AllCaps(), InputFilter.LengthFilter(10))
        }

        (findCachedViewById(ViewIds.rb_default) as RadioButton).setOnCheckedChangeListener(
                PasswordToggleListener(1, this)
        )

        // submit listener
        (findCachedViewById(ViewIds.submitBtn) as TextView).setOnClickListener(
                IdCardPartClickListener(this, 3)
        )

        (findCachedViewById(ViewIds.allDynamicLayout) as LinearLayout).setOnClickListener(
                IdCardPartClickListener(this, 4)
        )
        (findCachedViewById(ViewIds.partStaticLayout) as LinearLayout).setOnClickListener(
                IdCardPartClickListener(this, 5)
        )
        (findCachedViewById(ViewIds.selfStaticLayout) as LinearLayout).setOnClickListener(
                IdCardPartClickListener(this, 6)
        )
        (findCachedViewById(ViewIds.rb_default) as RadioButton).isChecked = true

        // make links in the info text clickable
        (findCachedViewById(ViewIds.checkInfoTV) as TextView).movementMethod = LinkMovementMethod.getInstance()
    }

    // API callbacks

    override fun onSubmitSuccess(message: String?) {
        // Closing the progress dialog before showing the result avoids two dialogs stacked on
        // screen.
        loadingPage.dismiss()

        val customMsgDialog = CustomMsgDialog(getActivity())
        customMsgDialog.titleView.text = "提示"
        customMsgDialog.contentView.text = "戶籍謄本申請成功，請到電子信箱收取電子檔"
        // Code 0 sets this dialog's confirm button apart from the form controls, which use codes 1
        // to 6.
        val listener = IdCardPartClickListener(this, 0)
        customMsgDialog.confirmButton.setOnClickListener(listener)
        customMsgDialog.show()
    }

    override fun showError(message: String?) {
        loadingPage.dismiss()

        // When getActivity() is null the error dialog is skipped.
        getActivity()?.let{
            // The message from the callback is shown as the dialog body under the shared dialog
            // title string.
            DialogHelper.showDialog(it, R.string.dialog_title_string, CustomMsgDialog(it), message)
        }
    }

    override fun onSessionExpired(message: String?) {
        loadingPage.dismiss()

        getActivity()?.let{
            val customMsgDialog = CustomMsgDialog(it)
            customMsgDialog.setTitleText("提示")
            customMsgDialog.setContentText("登入逾時，請重新登入")
            // LoginRedirectListener receives the activity and the dialog itself, so a confirm tap
            // has both at hand.
            customMsgDialog.setConfirmListener(
                    LoginRedirectListener(it, customMsgDialog, 0)
            )
            customMsgDialog.show()
        }
    }

    // Looks up a view in the fragment's root view, caching results by id
    fun findCachedViewById(id: Int): View? {
        // Only hits come from the cache; a miss falls through to a fresh lookup.
        var view = viewCache[id]
        if (view == null) {
            // Before onCreateView has returned, or after the view is destroyed, there is no root
            // and the lookup returns null without caching.
            val root = getView() ?: return null
            view = root.findViewById(id)
            // Misses are not stored, so a later call for the same id searches the hierarchy again.
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    /**
     * Unlike showError, this builds the dialog without checking whether the fragment is still
     * attached.
     */
    fun showMessageDialog(message: String?){
        val dialog = CustomMsgDialog(getActivity())
        dialog.titleView.text = "提示"
        dialog.contentView.text = message
        dialog.show()
    }

    // Apply page events

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_certificate_part, container, false)
    }

    fun updateCheckBoxVisibility() {
        val checkBoxVisibility: Int

        // The checkbox and its info text are shown if either selfStaticChecked or
        // partStaticChecked is true, and hidden with GONE otherwise.
        checkBoxVisibility = if (selfStaticChecked || partStaticChecked) {
            View.VISIBLE
        } else {
            // GONE, unlike INVISIBLE, also removes the space the two views take; for example
            // partStaticChecked true and selfStaticChecked false gives VISIBLE, both false gives
            // GONE.
            View.GONE
        }

        (findCachedViewById(ViewIds.checkBox) as CheckBox).visibility = checkBoxVisibility
        (findCachedViewById(ViewIds.checkInfoTV1) as TextView).visibility = checkBoxVisibility
    }
}
