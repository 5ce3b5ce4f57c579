/*
 * Shows the verification choices screen. It tints the status bar orange with dark icons, then
 * attaches VerifyClickListener to the menu, authBtn and fidoBtn buttons with codes 0, 1 and 2.
 */
package tw.gov.draronor.mydata.activity.user

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsetsController
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import tw.gov.draronor.mydata.R
import app.user.listener.VerifyClickListener

class UserVerifyActivity : AppCompatActivity() {
    private val leftMenuBtn: View get() = findViewById(R.id.leftMenuBtn)
    private val authBtn: View get() = findViewById(R.id.authBtn)
    private val fidoBtn: View get() = findViewById(R.id.fidoBtn)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_verify)

        //status bar color
        val color = ContextCompat.getColor(this, R.color.orange)
        val decorView = window.decorView
        val sdkInt = Build.VERSION.SDK_INT
        // API 30 and up use WindowInsetsController, and API 23 to 29 use the older
        // light-status-bar flag. Below 23 the icons keep their default look, but the colour is
        // still applied.
        if (sdkInt >= Build.VERSION_CODES.R) {
            val windowInsetsController = decorView.windowInsetsController
            if (windowInsetsController != null) {
                // light status bar icons
                windowInsetsController.setSystemBarsAppearance(
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                )
            }
        } else if (sdkInt >= Build.VERSION_CODES.M) {
            decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        // The status bar colour takes effect only when the window draws system bar backgrounds, so
        // this flag is added before the colour is set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = color

        leftMenuBtn.setOnClickListener(VerifyClickListener(this, 0))

        authBtn.setOnClickListener(VerifyClickListener(this, 1))
        fidoBtn.setOnClickListener(VerifyClickListener(this, 2))
    }

}
