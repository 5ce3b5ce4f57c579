/*
 * A background thread sleeps 1.5 seconds so the splash stays visible without blocking the UI
 * thread, then posts navigation back to the UI thread.
 */
package app.handlers

import android.content.Intent
import tw.gov.draronor.mydata.activity.LaunchActivity
import tw.gov.draronor.mydata.activity.MainMenuActivity

/**
 * Waits out the splash delay, then on the UI thread opens the main menu and closes the splash.
 * onResume can start it more than once; only the first run to reach the UI thread acts, because
 * the splash is finishing by the time a later one arrives.
 */
class SplashDelayThread(private val activity: LaunchActivity) : Thread() {

    companion object {
        const val SPLASH_DELAY = 1500L
    }

    override fun run() {
        try {
            sleep(SPLASH_DELAY)
        } catch (e: InterruptedException) {
            // An interrupt ends the thread without opening the menu.
            return
        }
        activity.runOnUiThread {
            // Skips navigation if the splash was closed during the wait, so nothing is started
            // from a finishing or destroyed activity.
            if (!activity.isFinishing && !activity.isDestroyed) {
                activity.startActivity(Intent(activity, MainMenuActivity::class.java))
                activity.finish()
            }
        }
    }
}
