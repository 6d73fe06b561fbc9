/*
 * A phone number field made of a country spinner, an edit text, a clear button and an error line,
 * with its background styled by an InputBackgroundDelegate that is told about focus, error and
 * highlight changes. The constructor wires the inner listeners first, then reads the XML
 * attributes and pushes them through the public setters, or through sample data in the layout
 * preview. Text changes pass through one inner watcher that forwards to an optional caller watcher
 * and toggles the clear button. Spinner selections are stored in selectedSpinnerItem and forwarded
 * to an optional callback.
 */
package com.syleto.pixar.widget.input.phonenumber

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import com.syleto.android_commons.ui.lazyView
import com.syleto.pixar.R
import com.syleto.pixar.widget.input.InputBackgroundDelegate

/**
 * This class implements a phone number input, consisting of a spinner, text input, and error text.
 *
 * **XML attributes**
 *
 *  See [R.styleable.PhoneNumberInput]
 */
class PhoneNumberInput @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val backgroundView: View by lazyView(R.id.background)
    private val spinnerView: AppCompatSpinner by lazyView(R.id.spinner)
    private val editTextView: AppCompatEditText by lazyView(R.id.text)
    private val errorView: AppCompatTextView by lazyView(R.id.error)
    private val clearButtonView: AppCompatImageButton by lazyView(R.id.clear)

    private val spinnerAdapter = PhoneNumberInputAdapter(context)
    private val backgroundDelegate: InputBackgroundDelegate
    private var clearTextListener: View.OnClickListener? = null
    private var textWatcher: TextWatcher? = null
    private var onSpinnerItemSelectedListener: ((SelectedSpinnerItem) -> Unit)? = null

    // Set once the spinner reports a selection
    private lateinit var selectedSpinnerItem: SelectedSpinnerItem

    init {
        inflate(context, R.layout.phone_number_input_layout, this)

        spinnerView.adapter = spinnerAdapter
        // Registered here, ahead of setSelectedItem below, so any selection the spinner reports is
        // stored in selectedSpinnerItem.
        spinnerView.onItemSelectedListener = PhoneNumberInputSpinnerListener()

        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.PhoneNumberInput,
            defStyleAttr,
            0
        )
        val text = typedArray.getString(R.styleable.PhoneNumberInput_text)
        val hint = typedArray.getString(R.styleable.PhoneNumberInput_hint)
        val error = typedArray.getString(R.styleable.PhoneNumberInput_error)
        val highlightOnFocus = typedArray.getBoolean(R.styleable.PhoneNumberInput_highlightOnFocus, false)
        // This is -1 when the attribute is absent, and it is passed unchanged to
        // spinnerView.setSelection.
        val selectedSpinnerItem = typedArray.getInt(R.styleable.PhoneNumberInput_selectedItem, -1)
        typedArray.recycle()

        // Created after the attributes are read but before the focus listener, the initial update
        // and the setters that call it.
        backgroundDelegate = InputBackgroundDelegate(backgroundView)

        editTextView.setOnFocusChangeListener { _, hasFocus ->
            backgroundDelegate.notifyFocusUpdate(hasFocus)
        }

        // Seeds the background with the current focus, whether an error attribute was given, and
        // the highlight flag before the individual setters run.
        backgroundDelegate.notifyUpdate(editTextView.hasFocus(), error != null, highlightOnFocus)

        // Added before setText below, so the initial text already updates the clear button's
        // visibility.
        editTextView.addTextChangedListener(PhoneNumberInputTextWatcher())
        clearButtonView.setOnClickListener(PhoneNumberInputClickListener())

        if (isInEditMode) {
            previewEditMode(text, hint, error, selectedSpinnerItem, highlightOnFocus)
        } else {
            setText(text)
            setHint(hint)
            setError(error)
            setSelectedItem(selectedSpinnerItem)
            setHighlightOnFocus(highlightOnFocus)
        }
    }

    /**
     * Returns a String copy of the current text, so later edits do not change the returned value.
     */
    fun getText(): CharSequence = editTextView.text.toString()

    fun getHint(): CharSequence? = editTextView.hint

    /**
     * Reads the lateinit selection, so calling this before the spinner has reported any selection
     * throws UninitializedPropertyAccessException; the same holds for getSelectedItemPosition.
     */
    fun getSelectedItem() = selectedSpinnerItem.spinnerItem

    fun getSelectedItemPosition() = selectedSpinnerItem.position

    fun setText(text: CharSequence?): PhoneNumberInput {
        editTextView.setText(text)
        return this
    }

    fun setHint(hint: CharSequence?): PhoneNumberInput {
        editTextView.hint = hint
        return this
    }

    fun setError(error: CharSequence?): PhoneNumberInput {
        // A non-null error shows the message and marks the background as errored; null hides the
        // line, clears its text and removes the error state.
        error?.let {
            errorView.visibility = VISIBLE
            errorView.text = it
            backgroundDelegate.notifyErrorUpdate(true)
        } ?: run {
            errorView.visibility = GONE
            errorView.text = null
            backgroundDelegate.notifyErrorUpdate(false)
        }
        return this
    }

    fun setItems(items: List<PhoneNumberInputItem>): PhoneNumberInput {
        spinnerAdapter.setItems(items)
        return this
    }

    fun setSelectedItem(index: Int): PhoneNumberInput {
        spinnerView.setSelection(index)
        return this
    }

    fun setHighlightOnFocus(enabled: Boolean): PhoneNumberInput {
        backgroundDelegate.notifyHighlightOnFocusUpdate(enabled)
        return this
    }

    /**
     * Only one caller watcher is kept. The inner watcher reads this field on every change, so a
     * new watcher replaces the old one from the next edit on, and null stops forwarding.
     */
    fun setTextChangedListener(textWatcher: TextWatcher?): PhoneNumberInput {
        this.textWatcher = textWatcher
        return this
    }

    fun setClearTextListener(listener: OnClickListener): PhoneNumberInput {
        this.clearTextListener = listener
        return this
    }

    fun clearText() {
        // Clearing the text goes through the inner watcher, which hides the clear button; the
        // listener is then called with this whole widget as the view, not the button.
        editTextView.text = null
        clearTextListener?.onClick(this)
    }

    private fun toggleClearButtonView() {
        // Whitespace-only text counts as empty, so "  " hides the button.
        val hasText = !editTextView.text.isNullOrBlank()
        clearButtonView.visibility = if (hasText) VISIBLE else GONE
    }

    private fun previewEditMode(
        text: String?,
        hint: String?,
        error: String?,
        selectedItem: Int,
        highlightOnFocus: Boolean
    ) {
        // In the layout preview, the spinner is filled with a fixed four-item sample list, and a
        // missing hint is shown as "Placeholder".
        val defaultCountry = listOf(
            PhoneNumberInputItem("", "EN", "England"),
            PhoneNumberInputItem("", "FR", "France"),
            PhoneNumberInputItem("", "ES", "Spain"),
            PhoneNumberInputItem("", "RU", "Russia")
        )

        setText(text)
        setHint(hint ?: "Placeholder")
        setError(error)
        setItems(defaultCountry)
        setSelectedItem(selectedItem)
        setHighlightOnFocus(highlightOnFocus)
    }

    fun setOnSpinnerItemSelectedListener(onSpinnerItemSelectedListener: (SelectedSpinnerItem) -> Unit) {
        this.onSpinnerItemSelectedListener = onSpinnerItemSelectedListener
    }

    private inner class PhoneNumberInputClickListener : OnClickListener {

        override fun onClick(v: View) {
            when (v) {
                // Only clicks on the clear button act; any other view is ignored.
                clearButtonView -> clearText()
            }
        }
    }

    private inner class PhoneNumberInputTextWatcher : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            textWatcher?.beforeTextChanged(s, start, count, after)
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // The caller watcher sees the change first, and then the clear button is toggled.
            textWatcher?.onTextChanged(s, start, before, count)
            toggleClearButtonView()
        }

        override fun afterTextChanged(s: Editable?) {
            textWatcher?.afterTextChanged(s)
        }
    }

    private inner class PhoneNumberInputSpinnerListener : AdapterView.OnItemSelectedListener {

        override fun onItemSelected(
            parent: AdapterView<*>,
            view: View?,
            position: Int,
            id: Long
        ) {
            // The adapter item at the reported position is cast to PhoneNumberInputItem, then
            // stored with its position and passed to the callback if one is set.
            val selectedSpinnerItem = spinnerAdapter.getItem(position) as PhoneNumberInputItem
            this@PhoneNumberInput.selectedSpinnerItem = SelectedSpinnerItem(position, selectedSpinnerItem)
            onSpinnerItemSelectedListener?.invoke(this@PhoneNumberInput.selectedSpinnerItem)
        }

        /**
         * Leaves the last stored selection in place.
         */
        override fun onNothingSelected(parent: AdapterView<*>) {
        }
    }

    data class SelectedSpinnerItem(
        val position: Int,
        val spinnerItem: PhoneNumberInputItem
    )
}
