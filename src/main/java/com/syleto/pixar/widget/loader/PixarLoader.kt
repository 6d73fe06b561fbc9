/*
 * Wraps a green-tinted indeterminate ProgressBar in a FrameLayout that becomes visible only after
 * a delay, so short loads finish without the spinner flashing. The delay comes from the
 * appearanceDelay styleable attribute at construction, with a 1000 ms default, and
 * setAppearanceDelay can replace it later. showLoader and hideLoader share one Handler and each
 * clears its pending callbacks first. A hide issued before the delay ends therefore cancels the
 * pending show, and a repeated show restarts the wait rather than stacking.
 */
package com.syleto.pixar.widget.loader

import android.content.Context
import android.graphics.PorterDuff
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar

import com.syleto.android_commons.ui.UiUtil
import com.syleto.pixar.R

class PixarLoader @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Handler() with no Looper argument binds to the Looper of the constructing thread, so the
     * delayed show runs on that thread.
     */
    private val loadingHandler = Handler()

    private var appearanceDelay: Long = DEFAULT_APPEARANCE_DELAY

    private val loader: ProgressBar
        get() = findViewById(R.id.pixar_loader)

    init {
        inflate(context, R.layout.pixar_loader_layout, this)
        getAttributes(attrs)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        with(loader) {
            indeterminateDrawable.setColorFilter(UiUtil.getColor(context, R.color.p_green), PorterDuff.Mode.SRC_IN)
        }
    }

    fun showLoader() {
        loadingHandler.removeCallbacksAndMessages(null)
        loadingHandler.postDelayed({ visibility = View.VISIBLE }, appearanceDelay)
    }

    fun hideLoader() {
        loadingHandler.removeCallbacksAndMessages(null)
        visibility = View.GONE
    }

    /**
     * Affects only later showLoader calls; a show already posted keeps the delay it was posted
     * with.
     */
    fun setAppearanceDelay(delay: Long) {
        appearanceDelay = delay
    }

    private fun getAttributes(attrs: AttributeSet? = null) {
        context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.Loader,
                0,
                0
        ).apply {
            try {
                appearanceDelay = getInteger(R.styleable.Loader_appearanceDelay, DEFAULT_APPEARANCE_DELAY.toInt()).toLong()
            } finally {
                recycle()
            }
        }
    }

    companion object {
        const val DEFAULT_APPEARANCE_DELAY = 1000L
    }
}
