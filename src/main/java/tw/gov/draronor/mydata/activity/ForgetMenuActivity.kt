/*
 * A stateless chooser: after the status bar style is applied, the back button and the two recovery
 * buttons get ForgetMenuClickListener codes 0, 1 and 2, and the listener tells them apart by that
 * number alone.
 */
package tw.gov.draronor.mydata.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.handlers.ForgetMenuClickListener
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.StartApplication

/**
 * Chooses between recovering the account and recovering the password.
 */
class ForgetMenuActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forget_menu)
        (application as StartApplication).applyStatusBarStyle(window)

        findViewById<View>(R.id.backBtn).setOnClickListener(ForgetMenuClickListener(this, 0))
        findViewById<View>(R.id.forgetAccBtn).setOnClickListener(ForgetMenuClickListener(this, 1))
        findViewById<View>(R.id.forgetPwBtn).setOnClickListener(ForgetMenuClickListener(this, 2))
    }
}
