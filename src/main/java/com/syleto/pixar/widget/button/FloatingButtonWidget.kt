/*
 * Inflates a layout holding one ImageView into this FrameLayout, then applies the styled icon and
 * background resource ids to that image. The ids are kept so callers can read back the defaults,
 * and the click listener goes on the inner image, not on the frame.
 */
package com.syleto.pixar.widget.button

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.syleto.pixar.R

/**
 * A round icon button. Its default icon and background come from the icon and buttonBackground
 * attributes; a missing one is null and leaves the button as inflated.
 */
open class FloatingButtonWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val floatingButton: ImageView

    @DrawableRes
    private var defaultIconDrawable: Int? = null

    @DrawableRes
    private var defaultBackgroundDrawable: Int? = null

    init {
        // Inflation must come first, since the image is looked up in the layout it adds to this
        // frame.
        inflate(context, R.layout.floating_button_widget_layout, this)
        floatingButton = findViewById(R.id.floating_button)

        val styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.FloatingButtonWidget, defStyleAttr, 0)
        // getResourceId's 0 default is used only when the attribute is set but holds no resource
        // reference.
        if (styledAttributes.hasValue(R.styleable.FloatingButtonWidget_icon)) {
            defaultIconDrawable = styledAttributes.getResourceId(R.styleable.FloatingButtonWidget_icon, 0)
        }
        if (styledAttributes.hasValue(R.styleable.FloatingButtonWidget_buttonBackground)) {
            defaultBackgroundDrawable = styledAttributes.getResourceId(R.styleable.FloatingButtonWidget_buttonBackground, 0)
        }
        // Both values are read before recycle(), after which the TypedArray must not be used.
        styledAttributes.recycle()

        defaultIconDrawable?.let { floatingButton.setImageResource(it) }
        defaultBackgroundDrawable?.let { floatingButton.setBackgroundResource(it) }
    }

    fun getFloatingButton(): ImageView = floatingButton

    @DrawableRes
    fun getDefaultIconDrawable(): Int? = defaultIconDrawable

    @DrawableRes
    fun getDefaultBackgroundDrawable(): Int? = defaultBackgroundDrawable

    /**
     * Sets the click listener on the round button; null clears it.
     */
    open fun setClickListener(clickListener: OnClickListener?): FloatingButtonWidget {
        floatingButton.setOnClickListener(clickListener)
        // Returns this so calls can be chained.
        return this
    }
}
