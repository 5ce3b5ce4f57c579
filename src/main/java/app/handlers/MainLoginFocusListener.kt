/*
 * Clears a masked identifier field when it gains focus, so the user types a fresh value; action 0
 * handles the uni field and any other value handles the account field. Clearing the flag makes
 * MainLoginClickListener send the typed text instead of the saved value, and a second focus leaves
 * the field alone.
 */
package app.handlers

import android.view.View
import android.widget.EditText
import tw.gov.draronor.mydata.R.id as ViewIds
import tw.gov.draronor.mydata.activity.MainLoginActivity

class MainLoginFocusListener(
    private val activity: MainLoginActivity,
    private val action: Int
) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        when (action) {

            0 -> {   // 統編欄位
                if (hasFocus && activity.uniMasked) {
                    activity.uniMasked = false
                    (activity.findCachedViewById(ViewIds.uniET) as EditText).setText("")
                }
            }

            else -> {   // 帳號欄位
                if (hasFocus && activity.accMasked) {
                    activity.accMasked = false
                    (activity.findCachedViewById(ViewIds.accET) as EditText).setText("")
                }
            }
        }
    }
}
