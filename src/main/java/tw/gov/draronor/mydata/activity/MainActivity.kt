/*
 * Hosts MainMenuFragment in mainFragmentContainer, with the drawer wired by MenuHelperActivity's
 * setContentView, and caches view lookups by id, storing only views that were found.
 */
package tw.gov.draronor.mydata.activity

import android.os.Bundle
import android.view.View
import app.handlers.MainMenuFragment
import tw.gov.draronor.mydata.R

/**
 * The household home: hosts MainMenuFragment beside the side drawer.
 */
class MainActivity : MenuHelperActivity() {

    private val viewCache = HashMap<Int, View?>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setupStatusBar()
        // Only on a fresh start: after recreation the fragment manager restores the fragment, and
        // replacing it would discard that restored instance.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.mainFragmentContainer, MainMenuFragment())
                .commit()
        }
    }

    fun findCachedView(id: Int): View? {
        return viewCache[id] ?: findViewById<View?>(id)?.also { viewCache[id] = it }
    }
}
