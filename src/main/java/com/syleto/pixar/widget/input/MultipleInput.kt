/*
 * Lays out two BaseInput fields, start and end, each with its own error label, by inflating
 * multiple_input_layout into this ConstraintLayout. The init block reads the MultipleInput
 * styleable attributes once and sets up each field. After that, callers reach the fields directly
 * through the public startInput and endInput, or use the per-side error helpers here.
 * highlightOnFocus is one attribute shared by both fields.
 */
package com.syleto.pixar.widget.input

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.syleto.pixar.R
import com.syleto.pixar.util.resolveStringResource

/**
 * Double input, each one is a BaseInput with its own error message.
 * This class is just an overlay of BaseInput
 */
class MultipleInput @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    // Base Input
    val startInput: BaseInput
    val endInput: BaseInput

    private val startInputError: AppCompatTextView
    private val endInputError: AppCompatTextView

    init {
        inflate(context, R.layout.multiple_input_layout, this)

        startInput = findViewById(R.id.start_input)
        endInput = findViewById(R.id.end_input)

        startInputError = findViewById(R.id.start_error)
        endInputError = findViewById(R.id.end_error)

        // Text and hint have no default: they stay null when their attribute is absent and are
        // then not applied.
        var startHint: CharSequence?
        var startText: CharSequence?

        var endHint: CharSequence?
        var endText: CharSequence?

        var startInputType = InputType.TYPE_CLASS_TEXT
        var endInputType = InputType.TYPE_CLASS_TEXT

        var shouldHighlightOnFocus = false

        this.context.obtainStyledAttributes(attrs, R.styleable.MultipleInput).apply {
            startHint = resolveStringResource(R.styleable.MultipleInput_startHint, isInEditMode)
            startText = resolveStringResource(R.styleable.MultipleInput_startText, isInEditMode)
            endHint = resolveStringResource(R.styleable.MultipleInput_endHint, isInEditMode)
            endText = resolveStringResource(R.styleable.MultipleInput_endText, isInEditMode)

            startInputType = getInt(R.styleable.MultipleInput_startInputType, InputType.TYPE_CLASS_TEXT)
            endInputType = getInt(R.styleable.MultipleInput_endInputType, InputType.TYPE_CLASS_TEXT)

            shouldHighlightOnFocus = getBoolean(R.styleable.MultipleInput_highlightOnFocus, false)

            // Called after the last read; the fields below are set up only from the copied locals.
            recycle()
        }

        startText?.let {
            startInput.setText(it)
        }
        startHint?.let {
            startInput.setHint(it)
        }
        startInput.setInputType(startInputType)

        endText?.let {
            endInput.setText(it)
        }
        endHint?.let {
            endInput.setHint(it)
        }
        endInput.setInputType(endInputType)

        // Goes through the public helper so both fields get the same value, which is false when
        // the attribute is absent.
        setHighlightOnFocus(shouldHighlightOnFocus)
    }

    /* ******************************************
     * Helpers
     ******************************************/

    fun setStartInputError(error: String) = apply {
        // Each error helper pairs one field's error state with its own label, so the start and end
        // errors can be set and cleared independently.
        startInput.toggleError(true)

        startInputError.visibility = View.VISIBLE
        startInputError.text = error
    }

    fun clearStartInputError() = apply {
        startInput.toggleError(false)

        // GONE, so the emptied label takes no space in the constraint layout.
        startInputError.visibility = View.GONE
        startInputError.text = ""
    }

    fun setEndInputError(error: String) = apply {
        endInput.toggleError(true)

        endInputError.visibility = View.VISIBLE
        endInputError.text = error
    }

    fun clearEndInputError() = apply {
        endInput.toggleError(false)

        endInputError.visibility = View.GONE
        endInputError.text = ""
    }

    fun setHighlightOnFocus(enabled: Boolean) =
        apply {
            startInput.setHighlightOnFocus(enabled)
            endInput.setHighlightOnFocus(enabled)
        }
}
