/*
 * Handles the clicks that CertificateApplyFragment wires up. The action code given at construction
 * picks the behaviour. Actions 1 to 4 flip one of the fragment's four option flags and copy the
 * new value onto the matching check box. Submission later reads the flags, not the check boxes.
 * Any other action submits: it checks the options, the password fields and the two consent boxes
 * in a fixed order, and shows a dialog for the first one that fails. If all pass, it starts the
 * request through a new RisApiPresenter. Action 0 returns to the main screen.
 */
package app.apply

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import androidx.fragment.app.FragmentActivity
import app.account.RisApiPresenter
import app.callback.GatewayClient
import app.common.CustomMsgDialog
import util.MessageBuilder
import tw.gov.draronor.mydata.R.id as ViewIds
import app.util.DialogHelper
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.StartApplication
import tw.gov.draronor.mydata.myBid.MyBidMainActivity

/**
 * The action code is fixed for each instance, so the fragment creates a separate listener for each
 * option row, for the submit button and for the success dialog's confirm button.
 */
class ApplyClickListener(
    private val fragment: CertificateApplyFragment,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                val activity = fragment.getActivity()
                val intent = Intent(activity, MyBidMainActivity::class.java)
                // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing
                // MyBidMainActivity in the task instead of stacking a new copy. Finishing the
                // current activity afterwards also removes the apply screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                fragment.startActivity(intent)
                val current: Activity? = fragment.getActivity()
                current?.finish()
                return
            }
            1 -> {
                fragment.allDynamicChecked = !fragment.allDynamicChecked
                (fragment.findCachedViewById(ViewIds.allDynamicCheckBox) as CheckBox).isChecked = fragment.allDynamicChecked
                return
            }
            2 -> {
                // All-static and self-static cannot both be set. Turning all-static on also clears
                // self-static. Turning it off leaves self-static as it was.
                if (fragment.allStaticChecked) {
                    fragment.allStaticChecked = false
                    (fragment.findCachedViewById(ViewIds.allStaticCheckBox) as CheckBox).isChecked = false
                    fragment.updateCheckBoxVisibility()
                } else {
                    fragment.allStaticChecked = true
                    (fragment.findCachedViewById(ViewIds.allStaticCheckBox) as CheckBox).isChecked = true
                    fragment.selfStaticChecked = false
                    (fragment.findCachedViewById(ViewIds.selfStaticCheckBox) as CheckBox).isChecked = false
                }
                // Refreshes whether the declaration box is visible, which depends on either static
                // flag being set.
                fragment.updateCheckBoxVisibility()
                return
            }
            3 -> {
                // uncheckId names the box to clear. When self-static is being turned off, that is
                // self-static's own box. When self-static is turned on, it is the all-static box,
                // which keeps the two options exclusive.
                val uncheckId: Int
                if (fragment.selfStaticChecked) {
                    fragment.selfStaticChecked = false
                    uncheckId = ViewIds.selfStaticCheckBox
                } else {
                    fragment.selfStaticChecked = true
                    (fragment.findCachedViewById(ViewIds.selfStaticCheckBox) as CheckBox).isChecked = true
                    fragment.allStaticChecked = false
                    uncheckId = ViewIds.allStaticCheckBox
                }
                (fragment.findCachedViewById(uncheckId) as CheckBox).isChecked = false
                fragment.updateCheckBoxVisibility()
                return
            }
            4 -> {
                fragment.nowHouseholdsChecked = !fragment.nowHouseholdsChecked
                (fragment.findCachedViewById(ViewIds.nowHouseholdsCheckBox) as CheckBox).isChecked = fragment.nowHouseholdsChecked
                return
            }
        }

        // 送出申請
        val activity: FragmentActivity
        // Each failure branch below assigns these three values and falls through to the single
        // dialog call at the end. The success path returns before that.
        val message: String
        val dialog: CustomMsgDialog

        // At least one option must be set, or the select hint is shown. Untouched defaults have
        // dynamic and households set, so they pass this check.
        if (fragment.allDynamicChecked || fragment.allStaticChecked ||
            fragment.selfStaticChecked || fragment.nowHouseholdsChecked) {
            // The four password checks apply only when rb_custom is selected. With rb_default, the
            // fields are disabled and never read.
            val rbCustom = ViewIds.rb_custom
            if ((fragment.findCachedViewById(rbCustom) as RadioButton).isChecked &&
                DialogHelper.textLength(fragment.findCachedViewById(ViewIds.pwET) as EditText) == 0) {
                val current = fragment.getActivity() ?: return
                val msgDialog = CustomMsgDialog(current)
                msgDialog.setTitleText(current.getString(R.string.dialog_title_string))
                msgDialog.setContentText("請輸入密碼")
                msgDialog.show()
                return
            }
            if ((fragment.findCachedViewById(rbCustom) as RadioButton).isChecked) {
                val pwET = ViewIds.pwET
                // The length must be 10 to 12 characters inclusive. For example, 9 or 13
                // characters fail, while 10 and 12 pass.
                if (DialogHelper.textLength(fragment.findCachedViewById(pwET) as EditText) < 10 ||
                    DialogHelper.textLength(fragment.findCachedViewById(pwET) as EditText) > 12) {
                    val current = fragment.getActivity()
                    if (current != null) {
                        val msgDialog = CustomMsgDialog(current)
                        msgDialog.setTitleText(current.getString(R.string.dialog_title_string))
                        msgDialog.setContentText("密碼格式錯誤")
                        msgDialog.show()
                        return
                    }
                    return
                }
            }
            if ((fragment.findCachedViewById(rbCustom) as RadioButton).isChecked &&
                DialogHelper.textLength(fragment.findCachedViewById(ViewIds.confirmPWET) as EditText) == 0) {
                val current = fragment.getActivity() ?: return
                val msgDialog = CustomMsgDialog(current)
                msgDialog.setTitleText(current.getString(R.string.dialog_title_string))
                msgDialog.setContentText("請輸入確認密碼")
                msgDialog.show()
                return
            }
            // The password and confirmation are compared as plain strings, so any difference,
            // including letter case, counts as a mismatch.
            if ((fragment.findCachedViewById(rbCustom) as RadioButton).isChecked &&
                (fragment.findCachedViewById(ViewIds.confirmPWET) as EditText).text.toString() !=
                (fragment.findCachedViewById(ViewIds.pwET) as EditText).text.toString()) {
                val current = fragment.getActivity() ?: return
                val msgDialog = CustomMsgDialog(current)
                msgDialog.setTitleText(current.getString(R.string.dialog_title_string))
                msgDialog.setContentText("密碼與確認密碼不一致")
                msgDialog.show()
                return
            }

            // 勾選靜態資料時，需勾選聲明
            if (!fragment.selfStaticChecked && !fragment.allStaticChecked ||
                (fragment.findCachedViewById(ViewIds.checkBox) as CheckBox).isChecked) {
                // 勾選授權
                if ((fragment.findCachedViewById(ViewIds.checkBox2) as CheckBox).isChecked) {
                    // 申請項目代碼：每個勾選項目一碼
                    val applyItems = MessageBuilder.builderOf(
                        MessageBuilder.builderOf(
                            MessageBuilder.builderOf("0" + (if (fragment.allDynamicChecked) "1" else "0"))
                                .append(if (fragment.selfStaticChecked) "1" else "0").toString()
                        ).append(if (fragment.allStaticChecked) "1" else "0").toString()
                    ).append(if (!fragment.nowHouseholdsChecked) "0" else "1").toString()
                    // applyItems is "0" followed by one digit per option, in the order dynamic,
                    // self-static, all-static, households. With the defaults, that gives "0"+"1",
                    // then "0", "0", "1" = "01001". The declaration is required only when a static
                    // option is set, and authorization (checkBox2) is always required. If the
                    // fragment is detached, this returns before any presenter or loading dialog is
                    // made.
                    if (fragment.getActivity() == null) {
                        return
                    }
                    // A new GatewayClient and presenter are created on every submit and stored on
                    // the fragment, which is passed as the presenter's first argument.
                    val applicationContext = fragment.requireActivity().applicationContext
                    val client = GatewayClient(applicationContext)
                    fragment.presenter = RisApiPresenter(fragment, client)
                    // The loading dialog is indeterminate and not cancelable, so it stays up until
                    // one of the fragment's callbacks dismisses it. It must be stored in
                    // loadingPage before the request starts, because those callbacks read that
                    // lateinit field.
                    val loading = ProgressDialog.show(fragment.getActivity(), "",
                        fragment.getResources().getString(R.string.data_loading_string), true, false)
                    fragment.loadingPage = loading
                    val application = fragment.requireActivity().application
                    // users[0] must exist here; an empty list throws an index exception.
                    val users = (application as StartApplication).getUserList()
                    // With rb_default, the user's personId is passed as the third argument in
                    // place of a typed password. Otherwise, pwET's text, already validated above,
                    // is sent.
                    if ((fragment.findCachedViewById(ViewIds.rb_default) as RadioButton).isChecked) {
                        val presenter = fragment.presenter!!
                        presenter.applyHouseholdRegistration(users[0].personId, applyItems, users[0].personId, "")
                        return
                    }
                    val presenter = fragment.presenter!!
                    presenter.applyHouseholdRegistration(users[0].personId, applyItems,
                        (fragment.findCachedViewById(ViewIds.pwET) as EditText).text.toString(), "")
                    return
                }
                // Reached when a required declaration is checked but the authorization box
                // checkBox2 is not. Here, and in the two branches below, the activity must be
                // attached, because !! throws otherwise.
                activity = fragment.getActivity()!!
                message = activity.getString(R.string.agreement_check_hint)
                dialog = CustomMsgDialog(activity)
            } else {
                // Reached when a static option is set without the declaration checkBox. The
                // condition reads as (no static option) or (declaration checked).
                activity = fragment.getActivity()!!
                message = activity.getString(R.string.declaration_check_hint)
                dialog = CustomMsgDialog(activity)
            }
        } else {
            // Reached when none of the four options is set.
            activity = fragment.getActivity()!!
            message = activity.getString(R.string.apply_select_check_hint)
            dialog = CustomMsgDialog(activity)
        }

        DialogHelper.showDialog(activity, R.string.dialog_title_string, dialog, message)
    }
}
