/*
 * Checks the first screens and the onboarding screen, BenefitsActivity. On its first start, the
 * launcher opens onboarding, and finishing or closing onboarding opens the map. Calling start a
 * second time within the same test opens the map directly. start builds the launcher and waits
 * until it has started its next screen. closeOnboarding opens onboarding from a given screen,
 * closes it and checks that it started nothing else, so the screen below stays.
 */
package com.syleto.blablasolidarityshopping.landing

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.syleto.blablasolidarityshopping.AppTest
import com.syleto.blablasolidarityshopping.R
import com.syleto.blablasolidarityshopping.benefits.BenefitsActivity
import com.syleto.blablasolidarityshopping.helperstatus.HelperStatusActivity
import com.syleto.blablasolidarityshopping.map.MapActivity
import com.syleto.blablasolidarityshopping.map.signIn
import com.syleto.blablasolidarityshopping.map.startedBy
import com.syleto.pixar.widget.button.Button
import com.syleto.pixar.widget.button.FloatingButtonWidget
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class StartJobsTest : AppTest() {

    /** Starts the launcher screen and, once it has moved on, the screen it opened. */
    private fun <T : Activity> start(next: Class<T>): T {
        val landing = Robolectric.buildActivity(LandingActivity::class.java).setup().get()
        // The launcher moves on asynchronously, so the action passed to startedBy only waits until
        // it has started a screen.
        return startedBy(landing, next) { settle { shadowOf(landing).peekNextStartedActivity() != null } }
    }

    @Test
    fun firstStartShowsTheThreeOnboardingPagesThenTheMapAndLaterStartsOpenTheMap() {
        val onboarding = start(BenefitsActivity::class.java)
        val pager = onboarding.findViewById<ViewPager>(R.id.pager_widget)
        val end = onboarding.findViewById<Button>(R.id.education_dismiss_cta)
        // There are three pages, and two taps on next reach the last one.
        assertEquals(3, pager.adapter!!.count)
        repeat(2) {
            // The end button stays hidden on every page before the last.
            assertEquals(View.GONE, end.visibility)
            onboarding.findViewById<FloatingButtonWidget>(R.id.education_next).getFloatingButton().performClick()
            // settle lets the page change finish before the next check.
            settle()
        }
        assertEquals(2, pager.currentItem)
        assertEquals(View.VISIBLE, end.visibility)
        assertEquals(onboarding.getString(R.string.benefit_cta), end.text.toString())
        // The end button opens the map and finishes the onboarding.
        startedBy(onboarding, MapActivity::class.java) { end.performClick() }
        assertTrue(onboarding.isFinishing)

        // Onboarding has been completed by now, so this start must open the map directly.
        start(MapActivity::class.java)
    }

    @Test
    fun closingTheFirstStartOnboardingOpensTheMapToo() {
        val onboarding = start(BenefitsActivity::class.java)
        startedBy(onboarding, MapActivity::class.java) { onboarding.findViewById<View>(R.id.education_close).performClick() }
        assertTrue(onboarding.isFinishing)
    }

    @Test
    fun onboardingOpensFromTheMapInfoButtonAndFromTheSettingsAndClosingGoesBack() {
        signIn("u-camille")
        val map = Robolectric.buildActivity(MapActivity::class.java).setup().get()
        // The right toolbar's first item opens onboarding from the map.
        closeOnboarding(map) { map.findViewById<ViewGroup>(R.id.right_items_layout).getChildAt(0).performClick() }

        val avatar = map.findViewById<ViewGroup>(R.id.left_items_layout)
        // The avatar gets its click listener only after loading, so the test waits for it before
        // tapping.
        settle { avatar.getChildAt(0)?.hasOnClickListeners() == true }
        val settings = startedBy(map, HelperStatusActivity::class.java) { avatar.getChildAt(0).performClick() }
        // settle lets the settings load before its row is tapped.
        settle()
        closeOnboarding(settings) { settings.findViewById<View>(R.id.what_item).performClick() }
        // Closing onboarding leaves the settings open.
        assertFalse(settings.isFinishing)
    }

    private fun closeOnboarding(from: Activity, open: () -> Unit) {
        val onboarding = startedBy(from, BenefitsActivity::class.java, open)
        onboarding.findViewById<View>(R.id.education_close).performClick()
        assertTrue(onboarding.isFinishing)
        // A null next intent means closing only finished the onboarding and started nothing.
        assertNull(shadowOf(onboarding).nextStartedActivity)
    }
}
