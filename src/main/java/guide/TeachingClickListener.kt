/*
 * Switches the teaching screen between its Android (0) and iOS (1) instructions by setting its
 * type and then refreshing its views. A listener built with any other action code closes the
 * screen instead.
 */
package guide

import android.view.View
import tw.gov.draronor.mydata.activity.about.FuncTeachingActivity

class TeachingClickListener(
    private val activity: FuncTeachingActivity,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            Action.IOS -> {
                activity.type = 1
                activity.updateTypeViews()
            }

            Action.ANDROID -> {
                activity.type = 0
                activity.updateTypeViews()
            }

            else -> {
                activity.finish()
            }
        }
    }

    object Action {
        const val ANDROID = 0
        const val IOS = 1
    }
}
