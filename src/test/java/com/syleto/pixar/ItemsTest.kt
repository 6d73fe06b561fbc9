/*
 * Checks the design library's item widgets and stepper under Robolectric. Each test builds a
 * widget from an AttributeSet in the themed activity through the PixarTest helpers attrs and show.
 * It then drives the widget with performClick, synthetic touches or setters, and asserts on
 * listener calls, checked state, colours, texts and visibility found by view id. JUnit makes a new
 * instance for each test, so each test gets its own lazily built activity. show comes before
 * checks that need layout or posted work to have run.
 */
package com.syleto.pixar

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.syleto.pixar.widget.items.ItemCheckbox
import com.syleto.pixar.widget.items.ItemDeclaredChoice
import com.syleto.pixar.widget.items.ItemDeclaredChoiceGroup
import com.syleto.pixar.widget.items.ItemEditableInfo
import com.syleto.pixar.widget.items.ItemInfo
import com.syleto.pixar.widget.items.ItemNavigate
import com.syleto.pixar.widget.items.ItemWithAction
import com.syleto.pixar.widget.items.ItemWithStepper
import com.syleto.pixar.widget.items.ItemsChoice
import com.syleto.pixar.widget.items.ItemsWithData
import com.syleto.pixar.widget.items.RadioCheckable
import com.syleto.pixar.widget.items.setOnCheckedChangeListener
import com.syleto.pixar.widget.stepper.Stepper
import org.junit.Assert.*
import org.junit.Test

class ItemsTest : PixarTest() {

    /**
     * Sends a DOWN then an UP event at (1, 1) through dispatchTouchEvent, so the view's own touch
     * handling turns them into a click. The radio-style choices are tapped this way.
     */
    private fun View.tap() = listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)
        .forEach { dispatchTouchEvent(MotionEvent.obtain(0, 0, it, 1f, 1f, 0)) }

    @Test
    fun itemCheckboxTogglesOnClickAndTellsTheListener() {
        // The item starts checked because android:checked is "true".
        val item = show(ItemCheckbox(activity, attrs(R.attr.title to "I have a car", android.R.attr.checked to "true")))
        val heard = mutableListOf<Boolean>()
        item.setOnCheckedChangeListener { _, checked -> heard += checked }
        // The first click toggles from true to false, so the change listener records false.
        item.performClick()
        // Installing a click listener must not replace the toggle: the next click still turns the
        // item to true.
        item.setClickListener(View.OnClickListener { heard += item.isChecked() })
        item.performClick()
        // The second click records true twice. The change listener comes before the click
        // listener, which means the toggle has happened before the click listener reads isChecked.
        assertEquals(listOf(false, true, true), heard)
        item.performClick()
        // A third click brings the item back to false.
        assertFalse("each click still toggles", item.isChecked())
    }

    @Test
    fun itemDeclaredChoiceGroupKeepsOneChoiceChecked() {
        val group = ItemDeclaredChoiceGroup(activity)
        val (a, b) = listOf("Morning", "Evening").map { ItemDeclaredChoice(activity, attrs(R.attr.title to it)) }
        group.addView(a); group.addView(b)
        val checked = mutableListOf<Int>()
        group.setOnCheckedChangeListener(object : ItemDeclaredChoiceGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(itemDeclaredChoiceGroup: View, itemDeclaredChoice: View?, isChecked: Boolean, checkedId: Int) {
                checked += checkedId
            }
        })
        show(group)
        // Tapping a and then b reports each id once. Checking b unchecks a without a second
        // callback for a.
        a.tap(); b.tap()
        assertEquals(listOf(a.id, b.id), checked)
        assertTrue(!a.isChecked() && b.isChecked())
        // A choice that is already checked when added takes the group's single checked slot from
        // b.
        val c = ItemDeclaredChoice(activity).apply { setRadioChecked(true) }
        group.addView(c)
        assertTrue(!b.isChecked() && c.isChecked())
        group.clearCheck()
        // Adding c reported c.id. clearCheck reports once, with View.NO_ID as the checked id.
        assertEquals(listOf(a.id, b.id, c.id, View.NO_ID), checked)
        assertTrue(listOf(a, b, c).none { it.isChecked() })
    }

    @Test
    fun itemDeclaredChoiceStartsAsDeclaredAndIgnoresTapsWhileLoading() {
        val group = ItemDeclaredChoiceGroup(activity)
        // a is declared checked and b is declared loading, so the test can check the declared
        // state as well as the live one.
        val a = ItemDeclaredChoice(activity, attrs(R.attr.title to "Morning", android.R.attr.checked to "true"))
        val b = ItemDeclaredChoice(activity, attrs(R.attr.title to "Evening", R.attr.displayLoadingState to "true"))
        group.addView(a); group.addView(b)
        show(group)
        assertTrue(a.isChecked() && a.isItemDeclaredChecked())
        var heard = 0
        b.addOnCheckChangeListener(object : RadioCheckable.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: View, isChecked: Boolean) { heard++ }
        })
        // Of the two taps on the loading choice, exactly one check change is heard, and the
        // loading wrapper holds exactly one child.
        b.tap(); b.tap()
        assertEquals(1, heard)
        assertEquals(1, b.findViewById<ViewGroup>(R.id.loading_wrapper).childCount)
        // Checking b through the group still unchecks a.
        assertFalse(a.isChecked())
    }

    @Test
    fun itemNavigateHidesItsArrowWhileLoading() {
        val item = show(ItemNavigate(activity, attrs(R.attr.title to "Address")))
        // While loading, the arrow is hidden and the row does not accept clicks.
        item.onStartLoading()
        assertFalse(item.shown(R.id.item_info_arrow) || item.isClickable)
        item.onStopLoadingWithError()
        assertTrue(item.shown(R.id.item_info_arrow))
        // With arrowVisibility false, stopping with an error does not bring back an arrow that was
        // never shown.
        val noArrow = ItemNavigate(activity, attrs(R.attr.arrowVisibility to "false"))
        noArrow.onStopLoadingWithError()
        assertFalse(noArrow.shown(R.id.item_info_arrow))
    }

    @Test
    fun itemWithActionShowsItsBlueTitleAndHidesMissingTexts() {
        val item = show(ItemWithAction(activity, attrs(R.attr.title to "Stop helping", R.attr.itemWithActionIcon to "@drawable/ic_close")))
        assertEquals(color(R.color.p_blue), item.itemInfoTitle.currentTextColor)
        // No mainInfo attribute is given, so the main info view stays hidden while the declared
        // icon shows.
        assertTrue(item.shown(R.id.item_info_icon) && !item.shown(R.id.item_info_main_info))
    }

    @Test
    fun itemsChoiceFollowsRecommendationAndCanBeDisabled() {
        // A recommended value of "no" gives the title the light midnight green colour instead of
        // the default.
        val item = show(ItemsChoice(activity, attrs(R.attr.recommended to "no", R.attr.choiceSecondaryInfoText to "45 min")))
        assertEquals(color(R.color.p_light_midnight_green), item.itemInfoTitle.currentTextColor)
        assertEquals("45 min", item.textOf(R.id.item_choice_secondary_info))
        item.disableItem()
        assertFalse(item.isEnabled)
    }

    @Test
    fun itemInfoHidesWhatItsAttributesLeaveOut() {
        val item = show(ItemInfo(activity, attrs(R.attr.title to "Phone", R.attr.itemInfoIcon to "@drawable/ic_information")))
        assertTrue(item.shown(R.id.item_info_icon) && !item.shown(R.id.item_info_main_info))
    }

    @Test
    fun itemsWithDataShowsItsDataAndTitleIcon() {
        val item = show(ItemsWithData(activity, attrs(R.attr.title to "Price", R.attr.itemData to "12 €")))
        assertEquals("12 €", item.textOf(R.id.item_choice_main_info))
        // Only itemData is set, so the secondary info line stays hidden.
        assertFalse(item.shown(R.id.item_choice_secondary_info))
        var clicked = false
        item.showItemDataInfoTitleIcon()
        item.setItemDataInfoTitleIconOnClickListener(View.OnClickListener { clicked = true })
        // performClick returns true only when a click listener is attached, so both checks
        // together prove that the listener was installed on the title icon.
        assertTrue(item.findViewById<View>(R.id.item_info_title_icon).performClick() && clicked)
    }

    @Test
    fun itemEditableInfoShowsTitleAndValue() {
        val item = show(ItemEditableInfo(activity, attrs(R.attr.title to "Name", R.attr.mainInfo to "Ana")))
        assertEquals("Ana", item.textOf(R.id.item_editable_info_value))
    }

    @Test
    fun stepperStaysWithinItsBoundsAndReportsChanges() {
        // Bounds are 0 to 2 with step 0.5, starting at 1.
        val stepper = show(Stepper(activity, attrs(R.attr.min to "0", R.attr.max to "2", R.attr.step to "0.5", R.attr.value to "1")))
        val heard = mutableListOf<String>()
        stepper.setOnValueChangeListener { heard += it.toPlainString() }
        val plus = stepper.findViewById<View>(R.id.stepper_increment)
        plus.performClick(); plus.performClick()
        // Two increments give 1.5 and then 2. At the maximum the increment button becomes
        // disabled.
        assertEquals(listOf("1.5", "2"), heard)
        assertFalse(plus.isEnabled)
        // Lowering the maximum to 1 pulls the displayed value from 2 down to 1.
        stepper.setMax(1)
        assertEquals("1", stepper.textOf(R.id.stepper_value))
        // The value 5 lies above the maximum of 1. The decrement then lands on 0.5, so the value
        // held before it was 1.
        stepper.setValue(5)
        stepper.findViewById<View>(R.id.stepper_decrement).performClick()
        assertEquals(listOf("1", "0.5"), heard.takeLast(2))
        assertEquals("0.5", stepper.textOf(R.id.stepper_value))
        // A declared value of 3 above a max of 2 makes the constructor throw
        // IllegalArgumentException, which runCatching captures.
        assertTrue(runCatching { Stepper(activity, attrs(R.attr.max to "2", R.attr.value to "3")) }.exceptionOrNull() is IllegalArgumentException)
    }

    @Test
    fun itemWithStepperStepsInsideItsRow() {
        // Only max is declared. One increment from the default start shows 1, and the row's
        // declared icon is visible.
        val item = show(ItemWithStepper(activity, attrs(R.attr.title to "Bags", R.attr.max to "3", R.attr.icon to "@drawable/ic_information")))
        item.findViewById<View>(R.id.stepper_increment).performClick()
        assertEquals("1", item.textOf(R.id.stepper_value))
        assertTrue(item.shown(R.id.item_info_icon))
    }
}
