/*
 * Success screen container that inflates a fixed layout into itself from each constructor. It
 * exposes setters for the illustration, message and action button inside that layout. Child views
 * are looked up lazily on first use, after inflation has already run. The button's visibility is
 * changed only when its text is bound.
 */
package com.syleto.pixar.widget.success

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.syleto.pixar.R
import com.syleto.pixar.widget.button.Button

/**
 * A [FrameLayout] that displays a success screen with:
 *  - A specific illustration
 *  - A short message
 *  - (optional) An action button at the bottom
 */
class SuccessView : FrameLayout {

    /**
     * Found by id on first access and then cached.
     */
    private val successScreenIllustration by lazy {
        findViewById<ImageView>(R.id.success_screen_illustration)
    }

    private val successScreenShortMessage by lazy {
        findViewById<TextView>(R.id.success_screen_short_message)
    }

    private val successScreenButton by lazy {
        findViewById<Button>(R.id.success_screen_action)
    }

    constructor(context: Context) : super(context) {
        // With this frame as root, the layout's views become its children, so the lazy lookups
        // above find them.
        inflate(context, R.layout.success_screen_layout, this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.success_screen_layout, this)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        inflate(context, R.layout.success_screen_layout, this)
    }

    @Suppress("UNUSED")
    fun bindIllustration(@DrawableRes drawableRes: Int) {
        successScreenIllustration.setImageResource(drawableRes)
    }

    @Suppress("UNUSED")
    fun bindShortMessage(text: CharSequence) {
        successScreenShortMessage.text = text
    }

    @Suppress("UNUSED")
    fun bindActionButtonText(text: CharSequence) {
        // Binding text also shows the button; nothing in this class hides it again.
        successScreenButton.visibility = View.VISIBLE
        successScreenButton.text = text
    }

    fun setSuccessScreenClickListener(onClickListener: OnClickListener) {
        // If no text has been bound, the button keeps whatever visibility the layout gives it.
        successScreenButton.setOnClickListener(onClickListener)
    }
}
