/*
 * Screen shown before account deletion. It sets an orange status bar with dark icons and connects
 * the left menu button and the continue-delete button to UserDelAccClickListener with indexes 0
 * and 1. The class itself performs no deletion.
 */
package tw.gov.draronor.mydata.activity.user

import androidx.core.content.ContextCompat
import tw.gov.draronor.mydata.R.id as ViewIds
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsetsController
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.user.listener.UserDelAccClickListener
import tw.gov.draronor.mydata.R

class UserDelAccActivity : AppCompatActivity() {

    companion object {
        const val DEFAULT_INT = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_del_acc)

        // change status bar color
        val color = ContextCompat.getColor(this, R.color.orange)
        val decorView: View = window.decorView
        // API 30 and up sets the light status-bar appearance through WindowInsetsController, and
        // API 23 to 29 uses systemUiVisibility. Older versions get only the colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Build.VERSION_CODES.R = Android 11
            decorView.windowInsetsController?.let {
                it.setSystemBarsAppearance(
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                )
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Build.VERSION_CODES.M = Android 6.0
            decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        // This flag is needed for the statusBarColor assignment below to be drawn.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = color


        // click action
        findViewById<ImageView>(ViewIds.leftMenuBtn).setOnClickListener(UserDelAccClickListener(this, 0))
        // 繼續刪除按鈕
        findViewById<TextView>(ViewIds.delBtn).setOnClickListener(UserDelAccClickListener(this, 1))
    }
}
