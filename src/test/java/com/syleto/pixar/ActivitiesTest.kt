/*
 * Runs the pixar screen classes under Robolectric: WarningActivity and ReminderActivity through
 * small subclasses that supply their texts and end-flow action, and BenefitsActivity as a paged
 * screen. Each test builds the activity, reads its views from the decor view, and clicks through
 * until the screen is finishing.
 */
package com.syleto.pixar

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams
import androidx.viewpager.widget.ViewPager
import com.syleto.blablasolidarityshopping.benefits.BenefitsActivity
import com.syleto.pixar.widget.button.FloatingButtonWidget
import com.syleto.pixar.widget.warning.ReminderActivity
import com.syleto.pixar.widget.warning.WarningActivity
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric

class ActivitiesTest : PixarTest() {

    /**
     * Counts calls to the end-flow hook instead of wiring a real action, so the test can see that
     * a click on the end-flow button reaches it.
     */
    class Warning : WarningActivity() {
        var ends = 0
        override fun provideWarningScreenDescription() = "Your number is not checked"
        override fun provideWarningScreenEndFlowText() = "Check it"
        override fun setEndFlowOnClickListener() { ends++ }
    }

    class Reminder : ReminderActivity() {
        override fun provideWarningScreenDescription() = "Remember your bags"
        override fun provideWarningScreenEndFlowText() = "OK"
        /**
         * Finishing here lets the test check that the end-flow button closes the reminder.
         */
        override fun setEndFlowOnClickListener() = finish()
    }

    @Test
    fun warningActivityAnimatesInAndEndsOrCloses() {
        val screen = Robolectric.buildActivity(Warning::class.java).setup().get()
        val root = screen.window.decorView
        assertEquals("Your number is not checked", root.textOf(R.id.warning_screen_description))
        val bottom = root.findViewById<View>(R.id.wrapper_bottom)
        // Once the entry animation has run, the bottom wrapper is anchored to the parent's bottom;
        // settle waits for that, after which its top constraint is unset and the content fully
        // opaque.
        settle { (bottom.layoutParams as LayoutParams).bottomToBottom == LayoutParams.PARENT_ID }
        assertEquals(LayoutParams.UNSET, (bottom.layoutParams as LayoutParams).topToBottom)
        assertEquals(1f, root.findViewById<View>(R.id.wrapper_content).alpha)
        assertEquals("Check it", root.textOf(R.id.warning_screen_end_flow_button))
        root.click(R.id.warning_screen_end_flow_button)
        assertEquals(1, screen.ends)
        screen.closeButton.getFloatingButton().performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun reminderActivityHidesTheCloseButtonAndShowsTheInformationIcon() {
        val screen = Robolectric.buildActivity(Reminder::class.java).setup().get()
        assertEquals(View.GONE, screen.closeButton.visibility)
        assertTrue(screen.icon.drawable.isOf(R.drawable.ic_information))
        screen.endFlowButton.performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun viewPagerActivityPagesToItsEndButton() {
        val controller = Robolectric.buildActivity(BenefitsActivity::class.java).setup()
        val screen = controller.get()
        val root = screen.window.decorView
        val pager = screen.findViewById<ViewPager>(R.id.pager_widget)
        assertFalse(root.shown(R.id.education_dismiss_cta))
        // Two clicks on next go from page 0 to page 2; idle lets each page change run before the
        // next click.
        repeat(2) { screen.findViewById<FloatingButtonWidget>(R.id.education_next).getFloatingButton().performClick(); idle() }
        assertEquals(2, pager.currentItem)
        // A full pause-to-resume cycle must keep the pager on the last page, where next is hidden
        // and the dismiss button shows.
        controller.pause().stop().restart().start().resume()
        assertEquals("coming back keeps the page", 2, pager.currentItem)
        assertFalse(root.shown(R.id.education_next))
        assertEquals(screen.getString(R.string.benefit_cta), root.textOf(R.id.education_dismiss_cta))
        // The page is found by its body text rather than by child index, since the pager's
        // children are not matched to pages here by position.
        val page = (0 until pager.childCount).map { pager.getChildAt(it) }
            .single { it.textOf(R.id.text_body) == screen.getString(R.string.benefit_description3) }
        // On the third page the third dot carries the active-dot drawable.
        assertTrue((page.findViewById<ViewGroup>(R.id.dots_layout).getChildAt(2) as ImageView).drawable.isOf(R.drawable.dot_midnight_green_7dp))
        root.click(R.id.education_dismiss_cta)
        assertTrue(screen.isFinishing)
    }
}
