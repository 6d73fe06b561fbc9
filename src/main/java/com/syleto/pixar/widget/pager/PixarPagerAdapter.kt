/*
 * Supplies ViewPager with one freshly built PagerView per position, filled from the matching
 * PagerData entry. ViewPager calls instantiateItem and destroyItem as pages enter and leave its
 * window. The returned view itself serves as the page key, so isViewFromObject compares by
 * equality and destroyItem casts the key back to a View.
 */
package com.syleto.pixar.widget.pager

import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.viewpager.widget.PagerAdapter
import com.syleto.pixar.R

internal class PixarPagerAdapter(private val pagersData: List<PagerData>) : PagerAdapter() {

    @DrawableRes val MIDNIGHT_GREEN_DOT = R.drawable.dot_midnight_green_7dp
    @DrawableRes val WHITE_DOT = R.drawable.dot_white_6dp

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val context = container.context
        val view = PagerView(context)

        initializeSpecificPage(view, position)

        container.addView(view)
        return view
    }

    private fun initializeSpecificPage(view: PagerView, position: Int) {
        initializeIllustration(view, position)
        initializeDots(view, position)
        initializeBody(view, position)
    }

    private fun initializeIllustration(view: PagerView, position: Int) {
        // Positions are bounded by getCount, so they stay within pagersData's indices.
        view.displayIllustration(pagersData[position].illustration)
    }

    /**
     * With three pages and position 1, the loop adds white, green, white, which marks the current
     * page; a list of one or zero pages hides the row instead.
     */
    private fun initializeDots(view: PagerView, position: Int) {
        if (!shouldDisplayDots()) {
            view.hideDotsLayout()
        } else {
            (0 until pagersData.size).forEach { _position ->
                view.displayDots(if (_position == position) MIDNIGHT_GREEN_DOT else WHITE_DOT)
            }
        }
    }

    private fun shouldDisplayDots() = pagersData.size > 1

    private fun initializeBody(view: PagerView, position: Int) {
        view.displayBody(pagersData[position].bodyText)
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun getCount(): Int {
        return pagersData.size
    }
}
