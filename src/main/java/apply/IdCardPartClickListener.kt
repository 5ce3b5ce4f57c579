/*
 * Handles every click on the ID-card application screen, with one listener per control and the
 * constructor index choosing the behaviour. All state lives on the IdCardPartFragment and is read
 * or changed here: openFlags, idCardLayouts and idCardArray are parallel lists indexed by ID
 * field, and the three checked booleans track the selected apply items. Index 0 leaves for the
 * main screen, 1 and 2 reveal the next hidden ID field, and 3 validates the form and submits it
 * through a RisApiPresenter. Index 4, 5 and any other value toggle the dynamic, part static and
 * self static selections.
 */
package apply

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RelativeLayout
import app.account.RisApiPresenter
import app.callback.GatewayClient
import app.common.CustomMsgDialog
import app.common.TaiwanIdValidator
import app.util.DialogHelper
import app.apply.IdCardPartFragment
import tw.gov.draronor.mydata.R.id as ViewIds
import util.MessageBuilder
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.StartApplication
import tw.gov.draronor.mydata.myBid.MyBidMainActivity

/**
 * Stateless apart from the two constructor values, so one instance is built per clickable control,
 * each with its own index.
 */
class IdCardPartClickListener(
    private val fragment: IdCardPartFragment,
    private val index: Int
) : View.OnClickListener {

    /**
     * The index is fixed at construction, so each click always runs the same branch.
     */
    override fun onClick(view: View) {
        when (index) {
            0 -> {
                // With FLAG_ACTIVITY_CLEAR_TOP, an existing MyBidMainActivity in the task is
                // brought forward and the activities above it are removed; the host activity is
                // then finished too.
                val intent = Intent(fragment.activity, MyBidMainActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                fragment.startActivity(intent)
                fragment.activity?.finish()
            }
            1 -> {
                // Reveal the first hidden ID card field and focus it
                for (i in fragment.openFlags.indices) {
                    // Only the first closed slot is opened per click, because the flag is set and
                    // the loop breaks right after.
                    if (!fragment.openFlags[i]) {
                        fragment.idCardLayouts[i].visibility = View.VISIBLE
                        fragment.idCardArray[i].requestFocus()
                        // If showing the keyboard fails, the error is swallowed so the flag update
                        // below still runs and the field stays open.
                        try {
                            (fragment.requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(
                                fragment.idCardArray[i],
                                InputMethodManager.SHOW_IMPLICIT
                            )
                        } catch (ex: Exception) {
                        }
                        fragment.openFlags.set(i, true)
                        break
                    }
                }
                // Checked after the reveal, so the click that opens the last slot is the one that
                // hides addLayout.
                var allOpen = true
                fragment.openFlags.forEach {
                    if (!it) {
                        allOpen = false
                    }
                }
                if (allOpen) {
                    fragment.requireView().findViewById<RelativeLayout>(ViewIds.addLayout).visibility =
                        View.GONE
                }
            }
            2 -> {
                // Reveal the first hidden ID card field and focus it
                for (i in fragment.openFlags.indices) {
                    // Same reveal as index 1: the lowest-indexed closed slot becomes visible, gets
                    // focus and is marked open.
                    if (!fragment.openFlags[i]) {
                        fragment.idCardLayouts[i].visibility = View.VISIBLE
                        fragment.idCardArray[i].requestFocus()
                        try {
                            (fragment.requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(
                                fragment.idCardArray[i],
                                InputMethodManager.SHOW_IMPLICIT
                            )
                        } catch (ex: Exception) {
                        }
                        fragment.openFlags[i] = true
                        break
                    }
                }
                // Hides addLayout once no slot is left closed, so no further add clicks can
                // arrive.
                var allOpen = true
                fragment.openFlags.forEach {
                    if (!it) {
                        allOpen = false
                    }
                }
                if (allOpen) {
                    fragment.requireView().findViewById<RelativeLayout>(ViewIds.addLayout).visibility =
                        View.GONE
                }
            }
            3 -> {
                var content = ""
                val openArray = fragment.openFlags
                // At least one of the three apply items must be selected; otherwise the select
                // hint is shown and nothing is validated.
                if (fragment.allDynamicChecked || fragment.partStaticChecked || fragment.selfStaticChecked) {
                    when {
                        // Branches are tried in order and the first match wins, and the password
                        // checks apply only when rb_custom is selected. An empty password only
                        // sets content, which is shown at the end of the method.
                        fragment.requireView().findViewById<RadioButton>(ViewIds.rb_custom).isChecked &&
                                DialogHelper.textLength(fragment.requireView().findViewById<EditText>(ViewIds.pwET)) == 0 -> {
                            content = "請輸入密碼"
                        }
                        // The allowed length is 10 to 12 inclusive. For example, 9 or 13
                        // characters are rejected here, while 10 passes on to the confirm checks.
                        fragment.requireView().findViewById<RadioButton>(ViewIds.rb_custom).isChecked &&
                                (DialogHelper.textLength(fragment.requireView().findViewById<EditText>(ViewIds.pwET)) < 10 ||
                                DialogHelper.textLength(fragment.requireView().findViewById<EditText>(ViewIds.pwET)) > 12) -> {
                            content = "密碼格式錯誤"
                            fragment.showMessageDialog(content)
                            return
                        }
                        fragment.requireView().findViewById<RadioButton>(ViewIds.rb_custom).isChecked &&
                                DialogHelper.textLength(fragment.requireView().findViewById<EditText>(ViewIds.confirmPWET)) == 0 -> {
                            // This branch uses DialogHelper with a CustomMsgDialog instead of
                            // showMessageDialog, and shows nothing if the fragment is detached.
                            val activity = fragment.activity
                            if (activity != null) {
                                DialogHelper.showDialog(
                                    activity,
                                    R.string.dialog_title_string,
                                    CustomMsgDialog(activity),
                                    "請輸入確認密碼"
                                )
                            }
                            return
                        }
                        // A plain string comparison, so "Ab" and "ab" count as different
                        // passwords.
                        fragment.requireView().findViewById<RadioButton>(ViewIds.rb_custom).isChecked &&
                                fragment.requireView().findViewById<EditText>(ViewIds.confirmPWET).text.toString() !=
                                fragment.requireView().findViewById<EditText>(ViewIds.pwET).text.toString() -> {
                            content = "密碼與確認密碼不一致"
                        }
                        else -> {
                            // Inside run, return@run yields a message that is shown at the end. A
                            // bare return leaves onClick entirely, because run is inline.
                            content = run {
                                when {
                                    // Reads indexes 0 through 7 directly, so openFlags must hold
                                    // at least eight entries. If none of them is open, the ID hint
                                    // is returned.
                                    openArray[0] || openArray[1] || openArray[2] ||
                                            openArray[3] || openArray[4] || openArray[5] ||
                                            openArray[6] || openArray[7]
                                    -> {
                                        for (i in openArray.indices) {
                                            if (openArray[i]) {
                                                // Each open field must be non-empty and pass
                                                // validation before the duplicate check starts. The
                                                // first failing field stops the loop.
                                                if (fragment.idCardArray[i].text.toString() == "") {
                                                    return@run fragment.getString(R.string.id_card_num_hint)
                                                }
                                                // validate signals a bad number by throwing, and any
                                                // exception here is shown as the invalid-ID message.
                                                val validator = TaiwanIdValidator()
                                                try {
                                                    validator.validate(fragment.idCardArray[i].text.toString())
                                                } catch (e: Exception) {
                                                    fragment.showMessageDialog("請輸入正確之國民身分證統一編號")
                                                    return
                                                }
                                            }
                                        }
                                        // Compares the upper-cased text of each open field against
                                        // every other field. For example, "a1" and "A1" match, and
                                        // the hint names the upper-cased value "A1".
                                        for (i in openArray.indices) {
                                            if (openArray[i]) {
                                                val id =
                                                    fragment.idCardArray[i].text.toString().uppercase()
                                                for (j in openArray.indices) {
                                                    if (i != j) {
                                                        if (fragment.idCardArray[j].text.toString().uppercase() == id) {
                                                            return@run fragment.resources.getString(
                                                                R.string.part_same_id_hint,
                                                                id
                                                            )
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // && binds tighter than ||, so this reads (neither static
                                        // item selected) or checkBox checked. With only dynamic
                                        // selected, checkBox is not needed. With a static item
                                        // selected, checkBox is required, or else the declaration
                                        // hint below is shown.
                                        if (!fragment.selfStaticChecked && !fragment.partStaticChecked || fragment.requireView().findViewById<CheckBox>(ViewIds.checkBox).isChecked) {
                                            // The agreement checkbox is required on every submit
                                            // path.
                                            if (!fragment.requireView().findViewById<CheckBox>(ViewIds.checkBox2).isChecked) {
                                                return fragment.showMessageDialog(
                                                    fragment.getString(
                                                        R.string.agreement_check_hint
                                                    )
                                                )
                                            }
                                            // Apply type code: "1", then the dynamic, self static and part static selections, then "0"
                                            val dynamicCode = if (fragment.allDynamicChecked) "1" else "0"
                                            // Following the order above, selecting dynamic and
                                            // part static gives "1", "1", "0", "1" and then "0",
                                            // so applyItems is "11010".
                                            val itemsUpToSelf =
                                                MessageBuilder.builderOf("1" + dynamicCode)
                                                    .append(if (fragment.selfStaticChecked) "1" else "0")
                                                    .toString()
                                            val itemsUpToPart =
                                                MessageBuilder.builderOf(itemsUpToSelf)
                                                    .append(if (fragment.partStaticChecked) "1" else "0")
                                                    .toString()
                                            val applyItems = itemsUpToPart + "0"

                                            // Collects the IDs of open fields in slot order.
                                            // Closed slots are skipped even if they contain text.
                                            val applicantIds =
                                                ArrayList<String>()
                                            for (i in openArray.indices) {
                                                if (openArray[i]) {
                                                    // Writes the upper-cased value back into the field,
                                                    // so the screen shows exactly what is submitted.
                                                    fragment.idCardArray[i].setText(
                                                        fragment.idCardArray[i].text.toString().uppercase()
                                                    )
                                                    applicantIds.add(fragment.idCardArray[i].text.toString())
                                                }
                                            }

                                            // Joins the IDs with "|". For example, two IDs ID1 and
                                            // ID2 become "ID1|ID2", and a single ID has no
                                            // separator.
                                            val conditionApplicant =
                                                applicantIds.toTypedArray().joinToString("|")

                                            // Stops before creating the presenter or the dialog if
                                            // the fragment has no activity, because
                                            // requireActivity below would throw.
                                            fragment.activity ?: return
                                            val applicationContext = fragment.requireActivity().applicationContext
                                            // A new presenter is built on every submit and kept on
                                            // the fragment. The GatewayClient uses the application
                                            // context so it does not hold the activity.
                                            fragment.presenter = RisApiPresenter(fragment,
                                                GatewayClient(applicationContext)
                                            )
                                            // The progress dialog is indeterminate and not
                                            // cancelable. It is kept in loadingPage, because this
                                            // method never dismisses it.
                                            fragment.loadingPage = ProgressDialog.show(
                                                fragment.activity, "",
                                                fragment.resources.getString(R.string.data_loading_string), true, false
                                            )
                                            // Only the first user is used, so the list must not be
                                            // empty when submitting.
                                            val users = (fragment.requireActivity().application as StartApplication).getUserList()
                                            // The third argument is the password. With rb_default
                                            // the person's own ID is sent in its place; otherwise
                                            // the custom password text is sent.
                                            if (fragment.requireView().findViewById<RadioButton>(ViewIds.rb_default).isChecked) {
                                                fragment.presenter!!.applyHouseholdRegistration(
                                                    users[0].personId,
                                                    applyItems,
                                                    users[0].personId,
                                                    conditionApplicant
                                                )
                                            } else {
                                                fragment.presenter!!.applyHouseholdRegistration(
                                                    users[0].personId,
                                                    applyItems,
                                                    fragment.requireView().findViewById<EditText>(ViewIds.pwET).text.toString(),
                                                    conditionApplicant
                                                )
                                            }
                                            return
                                        }
                                        // Reached when a static item is selected but the
                                        // declaration checkbox is not checked.
                                        return fragment.showMessageDialog(
                                            fragment.getString(
                                                R.string.declaration_check_hint
                                            )
                                        )
                                    }
                                    else -> fragment.getString(R.string.id_card_num_hint)
                                }
                            }
                        }
                    }
                } else {
                    return fragment.showMessageDialog(
                        fragment.getString(
                            R.string.apply_select_check_hint
                        )
                    )
                }
                // Shows the message for the branches that did not return, such as an empty
                // password, mismatched passwords, or any message produced by run.
                fragment.showMessageDialog(content)
            }
            4 -> {
                // The dynamic item toggles on its own, independent of the two static items.
                fragment.allDynamicChecked = !fragment.allDynamicChecked
                fragment.requireView().findViewById<CheckBox>(ViewIds.allDynamicCheckBox).isChecked =
                    fragment.allDynamicChecked
                // Called after the flag and checkbox are updated, so it sees the new selection.
                fragment.updateCheckBoxVisibility()
            }
            5 -> {
                // Part static and self static exclude each other: turning one on clears the other
                // and its checkbox, while turning it off leaves the other unchanged.
                if (fragment.partStaticChecked) {
                    fragment.partStaticChecked = false
                } else {
                    fragment.partStaticChecked = true
                    fragment.selfStaticChecked = false
                    fragment.requireView().findViewById<CheckBox>(ViewIds.selfStaticCheckBox).isChecked =
                        false
                }
                fragment.requireView().findViewById<CheckBox>(ViewIds.partStaticCheckBox).isChecked =
                    fragment.partStaticChecked
                fragment.updateCheckBoxVisibility()
            }
            else -> {
                // Mirrors index 5 with the roles swapped. Any index above 5 also lands here.
                if (fragment.selfStaticChecked) {
                    fragment.selfStaticChecked = false
                } else {
                    fragment.selfStaticChecked = true
                    fragment.partStaticChecked = false
                    fragment.requireView().findViewById<CheckBox>(ViewIds.partStaticCheckBox).isChecked = false
                }
                // The checkbox is set from the flag rather than toggled directly, so the two
                // always agree after a click.
                fragment.requireView().findViewById<CheckBox>(ViewIds.selfStaticCheckBox).isChecked =
                    fragment.selfStaticChecked
                fragment.updateCheckBoxVisibility()
            }
        }
    }


}
