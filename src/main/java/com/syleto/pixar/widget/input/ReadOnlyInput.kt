/*
 * A vertical, display-only field. It inflates its layout into itself and reads the line count,
 * single-line flag, hint and optional icon from XML attributes. It applies these through the same
 * chainable setters that callers use afterwards, and each setter writes straight to the inner text
 * view and returns the widget.
 */
package com.syleto.pixar.widget.input

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.syleto.android_commons.ui.lazyView
import com.syleto.pixar.R
import com.syleto.pixar.util.resolveStringResource

/**
 * This class implements a simple text view widget used to display data.
 *
 * **XML attributes**
 *
 *  See [R.styleable.ReadOnlyInput]
 */
class ReadOnlyInput @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val layout: ConstraintLayout by lazyView(R.id.read_only_edit_text_container)

    val input: AppCompatTextView by lazyView(R.id.read_only_text_view)

    init {
        View.inflate(context, R.layout.read_only_input, this)

        orientation = VERTICAL

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ReadOnlyInput)
        // The -1 default means no line count was given; setLines treats it like 1 and switches to
        // single-line mode.
        val lines = typedArray.getInt(R.styleable.ReadOnlyInput_android_lines, LENGTH_UNDEFINED)
        val singleLine = typedArray.getBoolean(R.styleable.ReadOnlyInput_android_singleLine, true)
        val hint = typedArray.resolveStringResource(R.styleable.ReadOnlyInput_hint, isInEditMode)

        with(typedArray) {
            // The icon is read only when the attribute is present, so the -1 fallback never
            // reaches setImageResource.
            if (hasValue(R.styleable.ReadOnlyInput_icon)) {
                val icon = getResourceId(R.styleable.ReadOnlyInput_icon, LENGTH_UNDEFINED)
                setItemInfoIcon(icon)
            }
        }

        typedArray.recycle()

        setLines(lines)
        // This runs after setLines, so the singleLine attribute, which defaults to true, can
        // override the line count set just before.
        setSingleLine(singleLine)

        if (hint != null) {
            setHint(hint)
        }
    }

    private fun setItemInfoIcon(@DrawableRes icon: Int) {
        findViewById<AppCompatImageView>(R.id.icon_view).setImageResource(icon)
    }

    fun setLines(lines: Int): ReadOnlyInput {
        // Any value of 1 or less, including the -1 default, becomes single-line mode; for example,
        // 3 sets exactly three lines.
        if (lines <= 1) {
            setSingleLine(true)
        } else {
            input.setLines(lines)
        }
        return this
    }

    fun setSingleLine(singleLine: Boolean): ReadOnlyInput {
        input.setSingleLine(singleLine)
        return this
    }

    fun setHint(hint: CharSequence): ReadOnlyInput {
        input.hint = hint
        return this
    }

    fun setText(text: CharSequence): ReadOnlyInput {
        input.text = text
        return this
    }

    companion object {
        private const val LENGTH_UNDEFINED = -1
    }
}
