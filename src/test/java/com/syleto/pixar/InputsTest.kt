/*
 * Shows each pixar input widget in a test activity and checks how its XML attributes reach the
 * inner EditText, how its setters change text, hints, icons and errors, and what its listeners
 * report. edit finds the inner field by its shared id, so the same check works on several widget
 * types.
 */
package com.syleto.pixar

import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.util.SparseArray
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import com.syleto.pixar.widget.input.AutocompleteInput
import com.syleto.pixar.widget.input.BaseInput
import com.syleto.pixar.widget.input.Input
import com.syleto.pixar.widget.input.MultipleInput
import com.syleto.pixar.widget.input.ReadOnlyInput
import com.syleto.pixar.widget.input.SearchResultsInput
import com.syleto.pixar.widget.input.phonenumber.PhoneNumberInput
import com.syleto.pixar.widget.input.phonenumber.PhoneNumberInputItem
import org.junit.Assert.*
import org.junit.Test

class InputsTest : PixarTest() {

    private fun View.edit() = findViewById<EditText>(R.id.edit_text_input)

    @Test
    fun inputAppliesItsAttributesClearsAndShowsErrors() {
        val input = show(Input(activity, attrs(R.attr.text to "ab", R.attr.hint to "Order", android.R.attr.maxLength to "3")))
        assertEquals("Order", input.edit().hint)
        // maxLength 3 also cuts text set in code: 12345 reads as 123.
        input.setText("12345")
        assertEquals("123", input.getText())
        var before = ""
        // The clear listener runs before the text is emptied, so it still sees 123.
        input.setOnClearInputListener { before = input.getText() }
        input.click(R.id.edit_text_close_btn)
        assertEquals(listOf("123", ""), listOf(before, input.getText()))
        assertFalse(input.shown(R.id.edit_text_close_btn))
        input.setError("Required")
        assertTrue(input.shown(R.id.edit_text_error_message))
        // enabled false reaches the inner field for Input and BaseInput alike.
        assertFalse(Input(activity, attrs(android.R.attr.enabled to "false")).edit().isEnabled)
        assertFalse(BaseInput(activity, attrs(android.R.attr.enabled to "false")).edit().isEnabled)
    }

    @Test
    fun inputStopsTellingARemovedWatcher() {
        val input = show(Input(activity))
        var changes = 0
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { changes++ }
            override fun afterTextChanged(s: Editable?) {}
        }
        input.addTextChangedListener(watcher)
        input.setText("1")
        input.removeTextChangedListener(watcher)
        input.setText("2")
        // Only the change made while the watcher was attached is counted.
        assertEquals(1, changes)
    }

    @Test
    fun inputsKeepTheirOwnTextAcrossSavedState() {
        // Distinct ids keep the two inputs' saved states apart, so restoring gives each its own
        // text back.
        val a = Input(activity).apply { id = 1; setText("one") }
        val b = Input(activity).apply { id = 2; setText("two") }
        val box = show(LinearLayout(activity).apply { addView(a); addView(b) })
        val state = SparseArray<Parcelable>()
        box.saveHierarchyState(state)
        a.setText("x"); b.setText("y")
        box.restoreHierarchyState(state)
        assertEquals(listOf("one", "two"), listOf(a.getText(), b.getText()))
    }

    @Test
    fun autocompleteInputSwapsItsIconWithFocusAndPrefillsWithoutCursor() {
        val input = show(AutocompleteInput(activity))
        val icon = input.findViewById<ImageView>(R.id.edit_text_start_icon)
        // Focus swaps the start icon to a back chevron; tapping it brings the magnifier back.
        input.triggerFocus()
        assertTrue(icon.drawable.isOf(R.drawable.ic_chevron_left))
        icon.performClick()
        assertTrue(icon.drawable.isOf(R.drawable.ic_magnifying))
        // prefill sets the text without showing the cursor.
        input.prefill("Rue de Rivoli")
        assertEquals("Rue de Rivoli", input.getText())
        assertFalse(input.isCursorVisible)
    }

    @Test
    fun multipleInputConfiguresAndFlagsEachSideApart() {
        // The start and end sides take separate attributes: the hint goes to the start field and
        // the input type to the end field.
        val input = show(MultipleInput(activity, attrs(R.attr.startHint to "Day", R.attr.endInputType to "2")))
        assertEquals("Day", input.startInput.edit().hint)
        assertEquals(2, input.endInput.edit().inputType)
        // An error on the end side shows only under that side.
        input.setEndInputError("Too late")
        assertEquals("Too late", input.textOf(R.id.end_error))
        assertFalse(input.shown(R.id.start_error))
    }

    @Test
    fun readOnlyInputShowsHintIconAndText() {
        val input = show(ReadOnlyInput(activity, attrs(R.attr.hint to "Address", R.attr.icon to "@drawable/ic_magnifying")))
        assertEquals("Address", input.input.hint)
        assertTrue(input.findViewById<ImageView>(R.id.icon_view).drawable.isOf(R.drawable.ic_magnifying))
    }

    @Test
    fun searchResultsInputSharesOneListenerBetweenBarAndBackIcon() {
        val input = show(SearchResultsInput(activity))
        var clicks = 0
        // One listener serves both the back icon and the bar, so two clicks count twice.
        input.setup("Paris", "Lyon", "Today, 1 passenger", View.OnClickListener { clicks++ })
        input.click(R.id.search_result_back_icon)
        input.click(R.id.search_result_parent)
        assertTrue(clicks == 2 && input.textOf(R.id.edit_text_city_to_text_view) == "Lyon")
    }

    @Test
    fun phoneNumberInputReportsTheSelectedCountryAndClears() {
        val input = show(PhoneNumberInput(activity, attrs(R.attr.hint to "Phone", R.attr.error to "Invalid")))
        val france = PhoneNumberInputItem("33", "FR", "France")
        var reported: PhoneNumberInput.SelectedSpinnerItem? = null
        input.setOnSpinnerItemSelectedListener { reported = it }
        // Selecting position 1 reports both the index and the item, France.
        input.setItems(listOf(PhoneNumberInputItem("44", "UK", "United Kingdom"), france)).setSelectedItem(1)
        idle()
        assertEquals(PhoneNumberInput.SelectedSpinnerItem(1, france), reported)
        assertEquals(france, input.getSelectedItem())
        assertTrue(input.getHint().toString() == "Phone" && input.shown(R.id.error))
        // Without a hint attribute getHint returns null.
        assertNull(PhoneNumberInput(activity).getHint())
        val spinner = input.findViewById<Spinner>(R.id.spinner)
        // Calling the spinner's listener with position 0, as a user pick would, updates the
        // selected position.
        spinner.onItemSelectedListener!!.onItemSelected(spinner, null, 0, 0)
        assertEquals(0, input.getSelectedItemPosition())
        var cleared = false
        // A click on clear empties the field and calls the clear listener.
        input.setText("0612").setClearTextListener(View.OnClickListener { cleared = true })
        input.click(R.id.clear)
        assertTrue(cleared && input.getText().isEmpty())
    }
}
