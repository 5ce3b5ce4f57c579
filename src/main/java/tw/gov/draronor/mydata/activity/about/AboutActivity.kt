/*
 * Sets up the About screen. It draws the screen edge to edge under a transparent status bar with
 * dark icons, shows the app version, and hands every tappable item to an AboutClickListener that
 * is told apart by an integer code from 0 to 5.
 */
package tw.gov.draronor.mydata.activity.about

import tw.gov.draronor.mydata.R.id as ViewIds
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsetsController
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import guide.AboutClickListener
import tw.gov.draronor.mydata.R

class AboutActivity : AppCompatActivity() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        window.apply {
            // LAYOUT_STABLE together with LAYOUT_FULLSCREEN lets the content extend under the
            // status bar without shifting when the bars change.
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            // On API 30 and up the insets controller is asked for dark status-bar icons. On API
            // 23–29 the light-status-bar flag is ORed onto the visibility set just above, which
            // keeps the layout flags. Older versions get no icon change.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                (decorView.windowInsetsController)?.setSystemBarsAppearance(
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                )
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decorView.systemUiVisibility =
                    decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }

            // Without this flag the window would not draw the transparent statusBarColor set next.
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            statusBarColor = Color.TRANSPARENT
        }

        // The version text is the R.string.version format with a fixed version string filled in;
        // it is not read from the package info.
        findViewById<TextView>(ViewIds.versionCodeTV).text = String.format(getString(R.string.version), "1.1.20241126")
        findViewById<ImageView>(ViewIds.backBtn).setOnClickListener(AboutClickListener(this, 0))
        findViewById<ConstraintLayout>(ViewIds.funcBtn).setOnClickListener(AboutClickListener(this, 1))
        findViewById<ConstraintLayout>(ViewIds.accLevelBtn).setOnClickListener(AboutClickListener(this, 2))
        findViewById<ConstraintLayout>(ViewIds.commonFAQBtn).setOnClickListener(AboutClickListener(this, 3))

        findViewById<TextView>(ViewIds.mailTV).setOnClickListener(AboutClickListener(this, 4))
        findViewById<TextView>(ViewIds.mailWebTV).setOnClickListener(AboutClickListener(this, 5))
    }

}
