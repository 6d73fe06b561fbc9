package com.syleto.pixar.widget.bottombar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat

/**
 * Slides the bottom bar out of view while the content scrolls down and back while it scrolls up,
 * by at most the bar height that [BottomBarView] passes in.
 */
class BottomBarBehavior @JvmOverloads constructor(context: Context? = null, attrs: AttributeSet? = null) :
    CoordinatorLayout.Behavior<View>(context, attrs) {

    private var bottomBarHeight = 0

    fun setLayoutValues(bottomBarHeight: Int) {
        this.bottomBarHeight = bottomBarHeight
    }

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int
    ): Boolean = axes and ViewCompat.SCROLL_AXIS_VERTICAL != 0

    override fun onNestedPreScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        target: View,
        dx: Int,
        dy: Int,
        consumed: IntArray,
        type: Int
    ) {
        child.translationY = (child.translationY + dy).coerceIn(0f, bottomBarHeight.toFloat())
    }
}
