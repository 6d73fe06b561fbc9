/*
 * Exercises ProgressButton and ProgressFloatingButton, whose clicks start a loading state that
 * blocks further clicks until the caller ends it with success or a return to the initial state.
 * idle and later advance the main looper so the state changes and animations run before each
 * check.
 */
package com.syleto.pixar

import android.graphics.drawable.GradientDrawable
import android.view.View
import com.syleto.pixar.widget.button.ProgressButton
import com.syleto.pixar.widget.button.ProgressFloatingButton
import org.junit.Assert.*
import org.junit.Test

class ButtonsTest : PixarTest() {

    @Test
    fun progressButtonLoadsOnClickThenEndsInSuccessOrBackToIdle() {
        val button = show(ProgressButton(activity, attrs(R.attr.styleButton to "secondary")))
        var clicks = 0
        button.setClickListener(View.OnClickListener { clicks++ })
        button.performClick()
        assertEquals(1, clicks)
        // Loading started by the click makes the button unclickable until the caller ends it.
        assertFalse("loading blocks clicks", button.isClickable)
        idle()
        button.finishLoadingWithInitialState()
        assertTrue(button.isClickable)
        button.performClick()
        // 400 ms into the second loading the shown background has morphed to its round shape, a
        // corner radius of 1000.
        later(400)
        assertEquals("the second loading morphs the shown background too", 1000f, (button.background as GradientDrawable).cornerRadius)
        var done = false
        button.finishLoadingWithSuccess { done = true }
        idle()
        assertTrue(done)
    }

    @Test
    fun progressButtonCanLeaveLoadingToTheCaller() {
        // With startLoadingOnClick false the click leaves loading to the caller, so the button
        // stays clickable.
        val button = show(ProgressButton(activity, attrs(R.attr.startLoadingOnClick to "false")))
        button.setClickListener(View.OnClickListener { })
        button.performClick()
        assertTrue(button.isClickable)
    }

    @Test
    fun progressFloatingButtonIgnoresClicksWhileLoading() {
        val fab = show(ProgressFloatingButton(activity, attrs(R.attr.icon to "@drawable/ic_arrow_right")))
        var clicks = 0
        fab.setClickListener(View.OnClickListener { clicks++ })
        fab.setLoadingState()
        idle()
        // This click lands while loading and must not reach the listener; only the one after
        // setDefaultState counts.
        fab.getFloatingButton().performClick()
        assertTrue(fab.shown(R.id.loader))
        fab.setDefaultState()
        idle()
        fab.getFloatingButton().performClick()
        assertTrue(clicks == 1 && !fab.shown(R.id.loader))
    }
}
