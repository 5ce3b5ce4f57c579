package app.handlers

import android.content.Context
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.core.content.ContextCompat as ColorUtil
import app.listeners.ClearFieldClickListener
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter as ItemAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator as PagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView as PagerTitleView
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.activity.MyHouseholdActivity

class HouseholdTabAdapter(
    private val titles: ArrayList<String>,
    private val activity: MyHouseholdActivity
) : ItemAdapter() {

    override fun getCount(): Int = titles.size

    override fun getIndicator(context: Context): PagerIndicator {
        val indicator = PagerIndicator(context)
        indicator.setStartInterpolator(AccelerateInterpolator())
        // A factor above 1 makes the ease-out stronger than the default deceleration.
        indicator.setEndInterpolator(DecelerateInterpolator(1.6f))
        indicator.setColors(ColorUtil.getColor(activity, R.color.orange_light_2))
        return indicator
    }

    /**
     * position must stay below titles.size. getCount reports that size, so each title maps to
     * exactly one tab.
     */
    override fun getTitleView(context: Context, position: Int): PagerTitleView {
        val titleView = PagerTitleView(context)
        titleView.setText(titles[position])
        titleView.setTextSize(16F)
        titleView.setNormalColor(ColorUtil.getColor(activity, R.color.dark_gray))
        // Normal and selected colors are equal, so only the indicator marks the selected tab.
        titleView.setSelectedColor(ColorUtil.getColor(activity, R.color.dark_gray))
        titleView.setOnClickListener(ClearFieldClickListener(position, 2, activity))
        return titleView
    }
}
