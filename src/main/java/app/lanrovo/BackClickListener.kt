/*
 * Every click finishes the given activity, whatever type was passed.
 */
package app.lanrovo

import android.app.Activity
import android.view.View

/**
 * Back button of a screen: closes the activity. type only tells the screens apart.
 */
class BackClickListener(private val activity: Activity, private val type: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.finish()
    }
}
