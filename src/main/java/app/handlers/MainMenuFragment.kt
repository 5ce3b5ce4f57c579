/*
 * Builds the main menu screen from layout_main_menu and wires each of its nine buttons to a
 * MainMenuFragmentClickListener carrying one of the companion's type constants. onViewCreated
 * first pushes the left-menu button down below the status bar, then attaches the listeners. Views
 * are looked up through findCachedView, which memoises findViewById results in a map that is
 * cleared in onDestroyView so a recreated view hierarchy is searched afresh.
 */
package app.handlers

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import app.base.FragmentViewCallback
import tw.gov.draronor.mydata.R.id as ViewIds
import tw.gov.draronor.mydata.R

class MainMenuFragment : Fragment(),
    FragmentViewCallback {
    /**
     * The button constants are distinct values 0 to 8, matching the order in which onViewCreated
     * wires the buttons.
     */
    companion object {
        const val menuLevel = 0
        /**
         * These are the type values that MainMenuFragmentClickListener switches on. MY_HOUSEHOLD has no
         * branch of its own and is handled by the else branch.
         */
        const val LEFT_MENU = 0
        const val BACK_HOME = 1
        const val COMMON_QA = 2
        const val NEWS = 3
        const val RIS_PEDIA = 4
        const val POPULATION_DATA = 5
        const val NEAR_RIS = 6
        const val MY_BID = 7
        const val MY_HOUSEHOLD = 8
    }

    /**
     * Maps view ids to looked-up views for the current view hierarchy only; misses are not stored,
     * so an absent id is searched again on every call.
     */
    private val viewCache: MutableMap<Int, View?>? = mutableMapOf()

    /**
     * Calling this on this fragment always throws, so callers of FragmentViewCallback must not
     * show loading through it.
     */
    override fun showLoading(message: String) {
        // loadingPage is never initialized in this fragment
        throw UninitializedPropertyAccessException("lateinit property loadingPage has not been initialized")
    }

    /**
     * Clearing here prevents findCachedView from handing back views from a destroyed hierarchy
     * once the view is recreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewCache?.clear()
    }

    /**
     * Like showLoading, this always throws when called on this fragment.
     */
    override fun updateLoading(message: String) {
        // loadingPage is never initialized in this fragment
        throw UninitializedPropertyAccessException("lateinit property loadingPage has not been initialized")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_main_menu, container, false)
    }

    /**
     * Every lookup uses !!, so a layout missing any of these ids crashes here with a
     * NullPointerException.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val lp = findCachedView(ViewIds.leftMenuBtn)!!.layoutParams as ConstraintLayout.LayoutParams
        val context = activity as Context
        // The platform status_bar_height dimension is looked up by name; if it is absent the id is
        // 0 and the height falls back to 0 before the extra 30 is added.
        val resId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        var statusBarHeight = if (resId > 0) context.resources.getDimensionPixelSize(resId) else 0
        statusBarHeight += 30
        // Worked example: a 72 px status bar gives a top margin of 102 px; the 30 is added in raw
        // pixels and not scaled by density.
        lp.setMargins(0, statusBarHeight, 0, 0)
        findCachedView(ViewIds.leftMenuBtn)!!.layoutParams = lp
        findCachedView(ViewIds.leftMenuBtn)!!.setOnClickListener(
            MainMenuFragmentClickListener(this, LEFT_MENU)
        )
        findCachedView(ViewIds.backHomeBtn)!!.setOnClickListener(
            MainMenuFragmentClickListener(this, BACK_HOME)
        )
        findCachedView(ViewIds.qaBtn)!!.setOnClickListener(
            MainMenuFragmentClickListener(this, COMMON_QA)
        )
        findCachedView(ViewIds.newsBtn)!!.setOnClickListener(
            MainMenuFragmentClickListener(this, NEWS)
        )
        findCachedView(ViewIds.risPediaBtn)!!.setOnClickListener(
            MainMenuFragmentClickListener(this, RIS_PEDIA)
        )
        findCachedView(ViewIds.peopleDataBtn)!!.setOnClickListener(
            MainMenuFragmentClickListener(this, POPULATION_DATA)
        )
        findCachedView(ViewIds.nearRisBtn)!!.setOnClickListener(
            MainMenuFragmentClickListener(this, NEAR_RIS)
        )
        findCachedView(ViewIds.myBidBtn)!!.setOnClickListener(
            MainMenuFragmentClickListener(this, MY_BID)
        )
        findCachedView(ViewIds.myHouseholdBtn)!!.setOnClickListener(
            MainMenuFragmentClickListener(this, MY_HOUSEHOLD)
        )
    }

    /**
     * Returns the cached view if present, otherwise searches the fragment's current view and
     * caches a non-null hit. It returns null before onCreateView or after the view is gone, since
     * view is null then.
     */
    fun findCachedView(viewId: Int): View? {
        return viewCache?.get(viewId) ?: view?.findViewById<View?>(viewId)?.also {
            viewCache?.put(viewId, it)
        }
    }
}
