/*
 * Click handler for the verification choices. The action fixed at construction decides whether a
 * click closes the activity or starts one of the two verification activities.
 */
package app.user.listener

import android.content.Intent
import android.view.View
import tw.gov.draronor.mydata.StartApplication
import tw.gov.draronor.mydata.activity.user.FirstVeriActivity
import tw.gov.draronor.mydata.activity.user.UserFidoVerifyActivity
import tw.gov.draronor.mydata.activity.user.UserVerifyActivity

/**
 * Verification choice: CLOSE goes back, CODE opens the QR or typed-code verification with the
 * signed-in user's ID, and any other action opens the FIDO verification.
 */
class VerifyClickListener(
    private val activity: UserVerifyActivity,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            CLOSE -> {
                activity.finish()
            }
            CODE -> {
                // Only the first user in the application's list is read; with an empty list, the
                // personId extra is null.
                val userList = (activity.application as StartApplication).getUserList()
                val intent = Intent(activity, FirstVeriActivity::class.java)
                intent.putExtra("personId", userList.firstOrNull()?.personId)
                activity.startActivity(intent)
            }
            else -> {
                // No extras are passed, so the FIDO screen gets nothing from this listener.
                activity.startActivity(Intent(activity, UserFidoVerifyActivity::class.java))
            }
        }
    }

    /**
     * These are the action codes for the constructor; any other value falls to the FIDO branch.
     */
    companion object {
        const val CLOSE = 0
        const val CODE = 1
    }
}
