/*
 * Each of the three pager callbacks passes its arguments unchanged to the indicator method of the
 * same name. The indicator therefore follows both the settled page and the scroll offsets in
 * between, and this class keeps no state of its own.
 */
package pagerhelper

import androidx.viewpager.widget.ViewPager
import net.lucode.hackware.magicindicator.MagicIndicator

/**
 * Passes every page event of a ViewPager on to the MagicIndicator, so the tabs follow the pages.
 */
class IndicatorPageChangeListener(private val magicIndicator: MagicIndicator) : ViewPager.OnPageChangeListener {

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }

    override fun onPageSelected(position: Int) {
        magicIndicator.onPageSelected(position)
    }

    override fun onPageScrollStateChanged(state: Int) {
        magicIndicator.onPageScrollStateChanged(state)
    }
}
