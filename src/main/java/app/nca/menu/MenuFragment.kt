/*
 * Inflates the menu layout, moves the left menu button below the status bar, and gives each button
 * a MenuClickListener whose index selects its action. Views are fetched through
 * findCachedViewById, which stores findViewById results in viewCache. The cache is cleared in
 * onDestroyView, so a re-created view never gets views from the old hierarchy.
 */
package app.nca.menu

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.R.id as ViewIds

class MenuFragment : Fragment() {

    companion object {
        const val TAG_ID = 0
    }

    // Views already looked up in the fragment's root view, keyed by id
    private val viewCache = LinkedHashMap<Int, View>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.layout_nca_menu, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The cast needs leftMenuBtn's parent to be a ConstraintLayout.
        val layoutParams = (findCachedViewById(ViewIds.leftMenuBtn) as LinearLayout).layoutParams as ConstraintLayout.LayoutParams
        // The top margin is the status bar height plus 30 px; a 63 px bar gives 93, and a missing
        // dimen resource (identifier 0) gives just 30.
        val topMargin = (activity as Context).let {
            val result = it.resources.getIdentifier("status_bar_height", "dimen", "android")
            if (result > 0) it.resources.getDimensionPixelSize(result) else 0
        } + 30
        // The left, right and bottom margins are reset to 0 here.
        layoutParams.setMargins(0, topMargin, 0, 0)
        (findCachedViewById(ViewIds.leftMenuBtn) as LinearLayout).layoutParams = layoutParams
        (findCachedViewById(ViewIds.leftMenuBtn) as LinearLayout).setOnClickListener(MenuClickListener(this, index = 0))
        (findCachedViewById(ViewIds.backHomeBtn) as LinearLayout).setOnClickListener(MenuClickListener(this, index = 1))
        (findCachedViewById(ViewIds.qaBtn) as LinearLayout).setOnClickListener(MenuClickListener(this, index = 2))
        (findCachedViewById(ViewIds.newsBtn) as ConstraintLayout).setOnClickListener(MenuClickListener(this, index = 3))
        (findCachedViewById(ViewIds.onlineBidBtn) as ConstraintLayout).setOnClickListener(MenuClickListener(this, index = 4))
        (findCachedViewById(ViewIds.trackBtn) as ConstraintLayout).setOnClickListener(MenuClickListener(this, index = 5))
        (findCachedViewById(ViewIds.proVideoBtn) as ConstraintLayout).setOnClickListener(MenuClickListener(this, index = 6))
    }

    /**
     * Returns null when the fragment has no view yet or the id is absent.
     */
    fun findCachedViewById(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            // A lookup that finds nothing is not cached, so a later call searches again.
            view = this.view?.findViewById<View>(id) ?: return null
            viewCache[id] = view
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing here keeps cached views from outliving their destroyed hierarchy.
        viewCache.clear()
    }
}
