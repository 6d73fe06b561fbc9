/*
 * Forwards only page selections to the given callback; the inherited no-op methods ignore scroll
 * and state events.
 */
package com.syleto.pixar.widget.pager

import androidx.viewpager.widget.ViewPager

internal class PixarOnPageChangeListener(private val onPageSelected: (Int) -> (Unit)) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        onPageSelected.invoke(position)
    }
}
