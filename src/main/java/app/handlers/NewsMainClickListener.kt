/*
 * Handles taps on NewsMainActivity. BACK closes it, and every other action opens
 * PublicInfoWebActivity with a string extra named "action". That extra is latestMessage, laws or
 * news, and it is the only thing that differs between the three launches.
 */
package app.handlers

import android.content.Intent
import android.view.View
import tw.gov.draronor.mydata.activity.NewsMainActivity
import tw.gov.draronor.mydata.activity.PublicInfoWebActivity

class NewsMainClickListener(
    val activity: NewsMainActivity,
    val action: Int
) : View.OnClickListener {

    companion object {
        private const val BACK = 0
        private const val LATEST_MESSAGE = 1
        private const val LAWS = 2
    }

    override fun onClick(v: View?) {
        when (action) {
            BACK -> activity.finish()
            LATEST_MESSAGE -> {
                val intent = Intent(activity, PublicInfoWebActivity::class.java)
                intent.putExtra("action", "latestMessage")
                activity.startActivity(intent)
            }

            LAWS -> {
                val intent = Intent(activity, PublicInfoWebActivity::class.java)
                intent.putExtra("action", "laws")
                activity.startActivity(intent)
            }

            else -> {
                // Action codes other than 0, 1 and 2 fall back to the "news" extra.
                val intent = Intent(activity, PublicInfoWebActivity::class.java)
                intent.putExtra("action", "news")
                activity.startActivity(intent)
            }
        }
    }
}
