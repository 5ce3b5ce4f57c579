/*
 * Feeds MyHouseholdActivity's tab bar, a MagicIndicator CommonNavigator: the navigator reads
 * getCount, asks getTitleView for each position and asks getIndicator for the underline. Titles
 * come from the list passed in, and colors are resolved from the activity's resources. Each
 * title's click is handled by a ClearFieldClickListener given that tab's position, the constant 2
 * and the activity.
 */
package app.handlers

import android.content.Context
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.core.content.ContextCompat
import app.listeners.ClearFieldClickListener
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.activity.MyHouseholdActivity

class HouseholdTabAdapter(
    private val titles: ArrayList<String>,
    private val activity: MyHouseholdActivity
) : CommonNavigatorAdapter() {

    override fun getCount(): Int = titles.size

    override fun getIndicator(context: Context): LinePagerIndicator {
        val indicator = LinePagerIndicator(context)
        indicator.setStartInterpolator(AccelerateInterpolator())
        // The start and end edges use different easing, so the line's width changes while it
        // slides between tabs.
        indicator.setEndInterpolator(DecelerateInterpolator(1.6f))
        indicator.setColors(ContextCompat.getColor(activity, R.color.orange_light_2))
        return indicator
    }

    override fun getTitleView(context: Context, position: Int): ColorTransitionPagerTitleView {
        val titleView = ColorTransitionPagerTitleView(context)
        titleView.setText(titles[position])
        titleView.setTextSize(16F)
        titleView.setNormalColor(ContextCompat.getColor(activity, R.color.dark_gray))
        // Normal and selected colors are the same, so a title keeps one color whether it is
        // selected or not.
        titleView.setSelectedColor(ContextCompat.getColor(activity, R.color.dark_gray))
        titleView.setOnClickListener(ClearFieldClickListener(position, 2, activity))
        return titleView
    }
}
