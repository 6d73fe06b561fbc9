/*
 * Chooses the background drawable of the given view from three flags: focus, error, and whether
 * focus should be highlighted. Each notify method stores its flag, or all three in notifyUpdate,
 * and redraws at once, so the view always shows the latest combination. Until notified, the flags
 * mean no focus, no error and highlighting on.
 */
package com.syleto.pixar.widget.input

import android.view.View
import com.syleto.pixar.R

/**
 * Delegate that will be notified of focus changes and will manage input background
 */
internal class InputBackgroundDelegate(private val background: View) {
    private var hasError: Boolean = false
    private var hasFocus: Boolean = false
    private var shouldHighlightOnFocus: Boolean = true

    fun notifyFocusUpdate(hasFocus: Boolean) {
        this.hasFocus = hasFocus

        updateBackground()
    }

    fun notifyErrorUpdate(hasError: Boolean) {
        this.hasError = hasError

        updateBackground()
    }

    fun notifyHighlightOnFocusUpdate(shouldHighlightOnFocus: Boolean) {
        this.shouldHighlightOnFocus = shouldHighlightOnFocus

        updateBackground()
    }

    fun notifyUpdate(hasFocus: Boolean, hasError: Boolean, shouldHighlightOnFocus: Boolean) {
        this.hasFocus = hasFocus
        this.hasError = hasError
        this.shouldHighlightOnFocus = shouldHighlightOnFocus

        updateBackground()
    }

    private fun updateBackground() {
        toggleBackground(hasFocus, hasError, shouldHighlightOnFocus)
    }

    /**
     * Example: with highlighting on, focus and no error give baseinput_focused_background; with
     * highlighting off, the same state gives baseinput_background because focus is then ignored.
     */
    private fun toggleBackground(hasFocus: Boolean, hasError: Boolean, shouldHighlightOnFocus: Boolean) {
        val resource =
            if (shouldHighlightOnFocus) {
                // The four branches cover every pair of flags; the else is only there because a
                // when over conditions must be exhaustive.
                when {
                    hasFocus.not() && hasError.not() -> R.drawable.baseinput_background
                    hasFocus.not() && hasError -> R.drawable.baseinput_error_background
                    hasFocus && hasError.not() -> R.drawable.baseinput_focused_background
                    hasFocus && hasError -> R.drawable.baseinput_error_focused_background

                    else -> R.drawable.baseinput_background
                }
            } else {
                when (hasError) {
                    true -> R.drawable.baseinput_error_background
                    false -> R.drawable.baseinput_background
                }
            }

        background.setBackgroundResource(resource)
    }
}
