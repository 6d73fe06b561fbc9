package com.syleto.pixar.widget.button

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import com.syleto.android_commons.ui.UiUtil
import com.syleto.pixar.R

/**
 * The pixar button. Unless the layout or the style gives it a background, it draws a rounded
 * GradientDrawable chosen by styleButton: primary (0) is blue with white text, secondary (1) white
 * with a blue border and blue text, tertiary (2) transparent with blue text. Disabled, it is grey.
 */
open class Button @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatButton(context, attrs, defStyleAttr) {

    init {
        val styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.ButtonWidget, defStyleAttr, 0)
        val styleButton = styledAttributes.getInteger(R.styleable.ButtonWidget_styleButton, STYLE_PRIMARY)
        styledAttributes.recycle()

        if (background == null) {
            val blue = UiUtil.getColor(context, R.color.p_blue)
            val white = UiUtil.getColor(context, R.color.p_white)
            val grey = UiUtil.getColor(context, R.color.p_light_grey)
            val fill = when (styleButton) {
                STYLE_PRIMARY -> blue
                STYLE_SECONDARY -> white
                else -> Color.TRANSPARENT
            }
            background = GradientDrawable().apply {
                cornerRadius = resources.getDimension(R.dimen.dimen_24)
                color = enabledStates(grey, fill)
                if (styleButton == STYLE_SECONDARY) setStroke(UiUtil.dipToPixels(context, 1), enabledStates(grey, blue))
            }
            setTextColor(enabledStates(UiUtil.getColor(context, R.color.p_grey), if (styleButton == STYLE_PRIMARY) white else blue))
            val paddingHorizontal = resources.getDimensionPixelSize(R.dimen.dimen_24)
            setPadding(paddingHorizontal, paddingTop, paddingHorizontal, paddingBottom)
            minHeight = resources.getDimensionPixelSize(R.dimen.dimen_48)
            gravity = Gravity.CENTER
        }
    }

    private fun enabledStates(disabledColor: Int, enabledColor: Int) = ColorStateList(
        arrayOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf()),
        intArrayOf(disabledColor, enabledColor)
    )

    /**
     * Sets the click listener on the button.
     *
     * @return this button, for chaining.
     */
    open fun setClickListener(clickListener: View.OnClickListener?): Button {
        setOnClickListener(clickListener)
        return this
    }

    companion object {
        private const val STYLE_PRIMARY = 0
        private const val STYLE_SECONDARY = 1
    }
}
