/*
 * Shows the military home layout on top of MenuHelperActivity and caches view lookups by id.
 * findCachedViewById calls findViewById only on a miss and keeps every hit.
 */
package tw.gov.draronor.mydata.nca.activity

import android.os.Bundle
import android.view.View
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.activity.MenuHelperActivity

/**
 * 役政首頁: the military home. Its layout holds the drawer (mDrawerLayout, panel
 * left_linearlayout, rows handled by MenuHelperActivity) and app.nca.menu.MenuFragment, whose
 * buttons open the military screens.
 */
class NcaMainActivity : MenuHelperActivity() {

    // Views already looked up, keyed by id
    private val viewCache = LinkedHashMap<Int, View>()

    /**
     * A miss is not cached, so a view that appears later is still found.
     */
    fun findCachedViewById(id: Int): View? {
        // Nothing here clears the cache, so a view found once stays cached for as long as the
        // activity lives.
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id) ?: return null
            viewCache[id] = view
        }
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nca_main)
        setupStatusBar()
    }
}
