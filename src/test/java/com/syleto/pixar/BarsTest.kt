/*
 * Shows each pixar bar, picker and header widget in a test activity through show and checks what
 * it renders from its attributes or setters and what it reports back. Attributes come from attrs,
 * sizes from dp and colours from color; the pickers are driven through their dialog or their
 * calendar cells, and listeners record what they receive in local variables.
 */
package com.syleto.pixar

import android.app.TimePickerDialog
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.squareup.timessquare.CalendarCellView
import com.syleto.pixar.widget.bottombar.BottomBarView
import com.syleto.pixar.widget.bottombar.BottomBarView.BottomNavigationData
import com.syleto.pixar.widget.datepicker.DatePickerListener
import com.syleto.pixar.widget.datepicker.DatePickerView
import com.syleto.pixar.widget.picker.TimePicker
import com.syleto.pixar.widget.picker.TimePickerListener
import com.syleto.pixar.widget.subheader.Subheader
import com.syleto.pixar.widget.success.SuccessView
import com.syleto.pixar.widget.tab.TabWidget
import com.syleto.pixar.widget.topbar.TopBar
import com.syleto.pixar.widget.topbar.TopBar.TopBarItem.TopBarButton
import com.syleto.pixar.widget.topbar.TopBar.TopBarItem.TopBarIcon
import com.syleto.pixar.widget.voice.VoiceWidget
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import java.util.Date
import java.util.Locale

class BarsTest : PixarTest() {

    @Test
    fun topBarReplacesASlotsItemsAndPassesClicks() {
        val bar = show(TopBar(activity))
        var clicks = 0
        // This first list is replaced, not added to, by the second call, so only two children
        // remain.
        bar.setRightItems(listOf(TopBarIcon(R.drawable.ic_close, TopBar.ItemSize.BIG)))
        bar.setRightItems(listOf(TopBarIcon(R.drawable.ic_close, TopBar.ItemSize.SMALL, View.OnClickListener { clicks++ }),
            TopBarButton("Skip", R.color.p_blue)))
        val right = bar.findViewById<ViewGroup>(R.id.right_items_layout)
        assertEquals(2, right.childCount)
        // A SMALL icon is given a width of 16 dp.
        assertEquals(dp(16), right.getChildAt(0).layoutParams.width)
        // performClick returns true only when a listener ran, and clicks confirms it was the one
        // passed in.
        assertTrue(right.getChildAt(0).performClick() && clicks == 1)
        assertEquals(color(R.color.p_blue), (right.getChildAt(1) as TextView).currentTextColor)
    }

    @Test
    fun bottomBarBadgesATabUntilItIsSelected() {
        val bar = show(BottomBarView(activity, attrs()))
        val tabs = arrayListOf(BottomNavigationData("map", 11, "Map", R.drawable.ic_current_location),
            BottomNavigationData("me", 12, "Me", R.drawable.ic_profile_active))
        var changedTo: BottomNavigationData? = null
        bar.onMenuTabChangedListener = object : BottomBarView.OnMenuTabChangedListener {
            override fun onMenuTabChanged(bottomNavigationData: BottomNavigationData) { changedTo = bottomNavigationData }
        }
        bar.loadTabs(tabs)
        // Setting badgePosition before updateBadgeValue puts the count 4 on the second tab.
        bar.badgePosition = 1
        bar.updateBadgeValue(4)
        val meTab = (bar.getChildAt(0) as ViewGroup).getChildAt(1)
        assertEquals("4", meTab.textOf(R.id.counter_badge))
        // Moving the badge to the first tab removes its layout from the second one.
        bar.badgePosition = 0
        assertNull("the badge leaves the tab it moved from", meTab.findViewById(R.id.badge_layout))
        bar.badgePosition = 1
        // Clicking the badged tab reports it to the listener, makes it the current tab and clears
        // its badge.
        meTab.performClick()
        idle()
        assertEquals(listOf(tabs[1], tabs[1]), listOf(changedTo, bar.currentTab))
        assertNull(meTab.findViewById(R.id.badge_layout))
        // Only two tabs were loaded, so index 2 is refused with IllegalArgumentException.
        assertTrue(runCatching { bar.setActiveTab(2) }.exceptionOrNull() is IllegalArgumentException)
    }

    @Test
    fun tabWidgetCanDropItsSeparator() {
        // With displaySeparator false the widget's background is a plain white ColorDrawable.
        val tabs = show(TabWidget(activity, attrs(R.attr.displaySeparator to "false")))
        assertEquals(color(R.color.p_white), (tabs.background as ColorDrawable).color)
    }

    @Test
    fun successViewShowsItsActionOnceLabelled() {
        val success = show(SuccessView(activity))
        var clicked = false
        success.bindActionButtonText("Back to map")
        success.setSuccessScreenClickListener(View.OnClickListener { clicked = true })
        // The action shows once its text is bound, and a click on it reaches the listener set
        // afterwards.
        assertTrue(success.shown(R.id.success_screen_action) && success.click(R.id.success_screen_action) && clicked)
    }

    @Test
    fun subheaderShowsItsTextOnTwoLinesAtMost() {
        val subheader = show(Subheader(activity, attrs(R.attr.text to "Your helpers")))
        // The text attribute becomes the subheader's text, capped at two lines.
        assertTrue(subheader.text.toString() == "Your helpers" && subheader.maxLines == 2)
    }

    @Test
    fun voiceWidgetShowsItsTextAndIllustration() {
        val voice = show(VoiceWidget(activity, attrs(R.attr.text to "Who can help?", R.attr.illustration to "@drawable/no_network",
            android.R.attr.scaleType to "centerInside")))
        // The platform scaleType attribute reaches the illustration's ImageView.
        assertEquals(ImageView.ScaleType.CENTER_INSIDE, voice.findViewById<ImageView>(R.id.illustration).scaleType)
        assertTrue(voice.shown(R.id.illustration))
        // An empty text hides the text view altogether.
        voice.setText("")
        assertFalse(voice.shown(R.id.text))
    }

    @Test
    fun timePickerShowsAndReportsTheChosenTime() {
        val picker = show(TimePicker(activity))
        val times = mutableListOf<Pair<Int, Int>>()
        picker.initialize(object : TimePickerListener {
            override fun onTimeSelected(hour: Int, minutes: Int) { times += hour to minutes }
        })
        picker.setTimeValue(9, 5)
        // Minutes are zero-padded and hours are not: 9 and 5 read as 9:05.
        assertEquals("9:05", picker.textOf(R.id.time_picker_value))
        picker.click(R.id.time_picker_container)
        val dialog = ShadowDialog.getLatestDialog() as TimePickerDialog
        dialog.updateTime(14, 30)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The first recorded entry is left out; after it come the time set in code and the one
        // confirmed in the dialog.
        assertEquals(listOf(9 to 5, 14 to 30), times.drop(1))
        // Hour 24 is out of range, so setTimeValue fails.
        assertTrue(runCatching { picker.setTimeValue(24, 0) }.isFailure)
    }

    @Test
    fun datePickerViewHeadsWeeksInTheLocaleAndForwardsATappedDate() {
        // The listener and locale are given before show, so the week headers are built in French,
        // starting on Monday.
        val picker = DatePickerView(activity)
        val picked = mutableListOf<Date>()
        picker.initialize(object : DatePickerListener {
            override fun onDateSelected(date: Date) { picked += date }
        }, Locale.FRANCE)
        show(picker)
        assertEquals("lun.", picker.textOf(R.id.day_1))
        // Flattens the view tree so calendar cells can be found at any depth.
        fun cells(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { cells(v.getChildAt(it)) } else listOf()
        // The first selectable cell of the shown month is tapped, and exactly one date must reach
        // the listener.
        cells(picker).filterIsInstance<CalendarCellView>().first { it.isSelectable && it.isCurrentMonth }.performClick()
        assertEquals(1, picked.size)
    }
}
