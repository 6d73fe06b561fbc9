/*
 * Builds a vertical text field with an error line below it by inflating input_layout into this
 * LinearLayout, then passes almost every call on to the inflated BaseInput. The init block reads
 * the Input styleable attributes once and applies them to BaseInput before any setter can run.
 * Setters wrapped in apply return this Input for chaining; the others return whatever BaseInput
 * returns, or nothing. Saved state covers only the text: children are kept out of the freeze and
 * thaw pass, and the text travels in a Bundle beside the LinearLayout's own state.
 */
package com.syleto.pixar.widget.input

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatTextView
import com.syleto.pixar.R
import com.syleto.pixar.util.resolveStringResource

/**
 * Simple input with an error message.
 * This class is just an overlay of BaseInput
 */
open class Input @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    // Base Input
    protected val baseInput: BaseInput
    /**
     * Label under the field; setError and clearError are the only code here that changes its text
     * and visibility.
     */
    private val error: AppCompatTextView

    /* ******************************************
     * Property
     ******************************************/

    internal var hint: CharSequence?
        get() = baseInput.hint
        set(v) {
            baseInput.hint = v
        }

    val isCursorVisible: Boolean
        get() = baseInput.isCursorVisible

    fun setCursorVisible(isVisible: Boolean) {
        baseInput.isCursorVisible = isVisible
    }

    fun getSelectionStart() = baseInput.selectionStart

    fun getText() = baseInput.text

    fun setText(text: String) {
        // Unlike setText(CharSequence) below, this returns Unit and cannot be chained.
        baseInput.setText(text)
    }

    /**
     * Inflation and both findViewById lookups must come first, because the non-null baseInput and
     * error fields are assigned here and every later step writes to baseInput.
     */
    init {
        inflate(context, R.layout.input_layout, this)
        orientation = VERTICAL

        baseInput = findViewById(R.id.base_input)
        error = findViewById(R.id.edit_text_error_message)

        var text: CharSequence?
        var inputType = InputType.TYPE_CLASS_TEXT
        // When the layout sets neither attribute, LENGTH_UNDEFINED (-1) reaches setLines and
        // setMaxLength unchanged, and BaseInput decides what -1 means.
        var lines: Int = LENGTH_UNDEFINED
        var singleLine = true
        var maxLength: Int = LENGTH_UNDEFINED
        var enabled = true
        var showMoreInfoButton = false
        var shouldHighlightOnFocus = false
        // getResourceId returns 0 when the attribute is missing, and 0 is never a valid Android
        // resource id, so 0 here means no icon.
        @DrawableRes var startIcon = RESOURCE_ID_UNDEFINED

        context.obtainStyledAttributes(attrs, R.styleable.Input).apply {
            text = resolveStringResource(R.styleable.Input_text, isInEditMode)
            // TypedArray has no hint member, so this assigns this view's own hint property, which
            // already writes into baseInput; the hint?.let below reads it back from baseInput.
            hint = resolveStringResource(R.styleable.Input_hint, isInEditMode)
            inputType = getInt(R.styleable.Input_android_inputType, InputType.TYPE_CLASS_TEXT)
            lines = getInt(R.styleable.Input_android_lines, LENGTH_UNDEFINED)
            singleLine = getBoolean(R.styleable.Input_android_singleLine, true)
            maxLength = getInt(R.styleable.Input_android_maxLength, LENGTH_UNDEFINED)
            enabled = getBoolean(R.styleable.Input_android_enabled, true)
            showMoreInfoButton = getBoolean(R.styleable.Input_moreInfoIconVisibility, false)
            shouldHighlightOnFocus = getBoolean(R.styleable.Input_highlightOnFocus, false)
            startIcon = getResourceId(R.styleable.Input_icon, RESOURCE_ID_UNDEFINED)

            // All reads from the array are done by this point, and the lines below use only the
            // copied locals, so recycling here is safe for them.
            recycle()

            // Text is applied only when the attribute resolved to a value, so a missing attribute
            // leaves the field's text untouched.
            text?.let {
                baseInput.setText(it)
            }

            hint?.let {
                baseInput.setHint(it)
            }

            baseInput.setInputType(inputType)
            baseInput.setLines(lines)
            baseInput.setSingleLine(singleLine)
            baseInput.setMaxLength(maxLength)
            baseInput.isEnabled = enabled
            // The container's state does not reach the text field, so it is disabled too.
            if (!enabled) baseInput.disable()
            baseInput.setHighlightOnFocus(shouldHighlightOnFocus)

            // The button state is set explicitly either way; for example, with no
            // moreInfoIconVisibility attribute the flag stays false and hideMoreInfoButton runs.
            if(showMoreInfoButton) {
                baseInput.displayMoreInfoButton()
            } else {
                baseInput.hideMoreInfoButton()
            }

            // Example: an icon attribute pointing at a drawable gives a non-zero id, so the icon
            // is made visible and given that image; without the attribute, neither call is made.
            if(startIcon != RESOURCE_ID_UNDEFINED) {
                baseInput.setStartIconVisibility(View.VISIBLE).setStartIconImageResource(startIcon)
            }
        }
    }

    /* ******************************************
     * Helpers
     ******************************************/

    fun displayMoreInfoButton() = apply { baseInput.displayMoreInfoButton() }

    /**
     * This helper and the other apply-wrapped ones return this Input, so calls chain, for example
     * setHint(h).setText(t).clearError().
     */
    fun hideMoreInfoButton() = apply { baseInput.hideMoreInfoButton() }

    fun setMoreInfoButtonClickListener(clickListener: View.OnClickListener) =
        apply { baseInput.setMoreInfoButtonClickListener(clickListener) }

    /**
     * Returns BaseInput's result rather than this Input, so it cannot continue a chain.
     */
    open fun clearInput() = baseInput.clearInput()

    fun setSingleLine(singleLine: Boolean) = apply { baseInput.setSingleLine(singleLine) }

    /**
     * Not wrapped in apply like its neighbours, so it returns BaseInput's result rather than this
     * Input.
     */
    fun setMaxLength(maxLength: Int) = baseInput.setMaxLength(maxLength)

    fun setLines(lines: Int) = apply { baseInput.setLines(lines) }

    fun setHint(hint: CharSequence) = apply { baseInput.setHint(hint) }

    fun setText(text: CharSequence) = apply { baseInput.setText(text) }

    fun setHighlightOnFocus(enabled: Boolean) =
        apply { baseInput.setHighlightOnFocus(enabled) }

    /**
     * toggleError(true) puts BaseInput into its error state while the label gets the message and
     * becomes visible; clearError reverses both.
     */
    fun setError(errorMessage: String) = apply {
        baseInput.toggleError(true)

        error.text = errorMessage
        error.visibility = View.VISIBLE
    }

    /**
     * GONE rather than INVISIBLE, so the emptied label takes no space in the vertical layout.
     */
    fun clearError() = apply {
        baseInput.toggleError(false)

        error.text = ""
        error.visibility = View.GONE
    }

    open fun toggleClearButton(s: CharSequence) = baseInput.toggleClearButton(s)

    fun setInputType(inputType: Int) {
        baseInput.setInputType(inputType)
    }

    fun addTextChangedListener(textWatcher: TextWatcher) {
        baseInput.addTextChangedListener(textWatcher)
    }

    fun setImeOptions(imeOptions: Int) {
        baseInput.setImeOptions(imeOptions)
    }

    fun setOnEditorActionListener(onEditorActionListener: TextView.OnEditorActionListener) {
        baseInput.setOnEditorActionListener(onEditorActionListener)
    }

    fun addFilters(filters: Array<InputFilter>) = baseInput.addFilters(filters)

    fun setSelection(index: Int) {
        baseInput.setSelection(index)
    }

    /**
     * Open, so a subclass can change focus handling; the Input.focusChanged extension also goes
     * through this method.
     */
    open fun onFocusChangeListener(listener: View.OnFocusChangeListener) {
        baseInput.onFocusChangeListener(listener)
    }

    fun removeFocusChangeListener() {
        baseInput.removeFocusChangeListener()
    }

    fun removeTextChangedListener(textWatcher: TextWatcher) {
        baseInput.removeTextChangedListener(textWatcher)
    }

    fun setOnClearInputListener(listener: () -> Unit) {
        baseInput.setOnClearInputListener(listener)
    }

    open fun onKeyListener(listener: View.OnKeyListener) {
        baseInput.onKeyListener(listener)
    }

    fun removeOnKeyListener() {
        baseInput.removeOnKeyListener()
    }

    fun triggerFocus() {
        baseInput.triggerFocus()
    }

    fun disable() {
        baseInput.disable()
    }

    fun enable() {
        baseInput.enable()
    }

    fun setStartIconVisibility(visibility: Int) =
        apply { baseInput.setStartIconVisibility(visibility) }

    fun setStartIconImageResource(resourceId: Int) = apply { baseInput.setStartIconImageResource(resourceId) }

    open fun setStartIconOnClickListener(clickListener: View.OnClickListener) =
        apply { baseInput.setStartIconOnClickListener(clickListener) }

    open fun removeStartIconOnClickListener() = apply { baseInput.removeStartIconClickListener() }

    fun startLoading() {
        baseInput.startLoading()
    }

    fun stopLoading() {
        baseInput.stopLoading()
    }

    /* ******************************************
     * Android Lifecycle
     ******************************************/
    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>?) {
        // Only this view is frozen, so BaseInput and the error label write no state of their own;
        // onSaveInstanceState carries the text instead.
        dispatchFreezeSelfOnly(container)
    }

    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>?) {
        // Mirrors the save side, so children never look for entries that were not written for
        // them.
        dispatchThawSelfOnly(container)
    }

    override fun onSaveInstanceState(): Parcelable {
        // Puts the LinearLayout's own state and the current text into one Bundle, under
        // SUPER_STATE and SELF_STATE.
        val state = Bundle()

        state.putParcelable(SUPER_STATE, super.onSaveInstanceState())
        state.putString(SELF_STATE, getText())

        return state
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        var newState = state

        // Only a Bundle is unwrapped; any other Parcelable, or null, goes to super unchanged. If
        // the SELF_STATE key is missing, getString gives null, and that null is passed on to
        // setText.
        if (state is Bundle) {
            val text = state.getString(SELF_STATE)
            baseInput.setText(text)

            // super must receive the inner LinearLayout state rather than the Bundle, because that
            // is the Parcelable it produced.
            newState = state.getParcelable(SUPER_STATE)
        }

        super.onRestoreInstanceState(newState)
    }

    companion object {
        /**
         * These Bundle keys are part of the saved state, so renaming them stops older saved state
         * from being restored.
         */
        private const val SUPER_STATE = "super_state"
        private const val SELF_STATE = "self_state"

        private const val LENGTH_UNDEFINED = -1
        private const val RESOURCE_ID_UNDEFINED = 0
    }
}
