/*
 * Shows the account level information screen under an orange status bar with dark icons, and wires
 * the back button to BackClickListener with code 9.
 */
package tw.gov.draronor.mydata.activity.about

import androidx.core.content.ContextCompat
import tw.gov.draronor.mydata.R.id as ViewIds
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsetsController
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import app.lanrovo.BackClickListener
import tw.gov.draronor.mydata.R

class AccountLevelInfoActivity : AppCompatActivity() {
    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_level_info)
        window.apply {
            // Unlike the About screen, no fullscreen layout flags are set, so the content stays
            // below the opaque orange status bar.
            val sbColor = ContextCompat.getColor(this@AccountLevelInfoActivity, R.color.orange)
            // Dark icons come from the insets controller on API 30 and up and from the
            // light-status-bar flag on API 23–29; older versions keep the default icons.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                (decorView.windowInsetsController)?.setSystemBarsAppearance(
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                )
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decorView.systemUiVisibility =
                    decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }

            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            statusBarColor = sbColor
        }

        findViewById<ImageView>(ViewIds.backBtn).setOnClickListener(BackClickListener(this, 9))
    }
}
