/*
 * Builds and shows a red error snackbar on a view, with an optional close action and its own line
 * spacing, font and text size, then returns a handle to it. The companion's create does all the
 * styling and calls show before it returns. The handle holds the snackbar only weakly, so once it
 * is collected, dismiss does nothing and isShown reports false.
 */
package com.syleto.pixar.widget.errormessages

import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.syleto.pixar.R
import com.syleto.pixar.util.PixarFontRes
import com.google.android.material.snackbar.Snackbar
import java.lang.ref.WeakReference

class ErrorMessages (
    private val snackbarWeakReference: WeakReference<Snackbar>
) {
    fun dismiss() {
        snackbarWeakReference.get()?.dismiss()
    }

    fun isShown() = snackbarWeakReference.get()?.isShown ?: false

    companion object {
        private const val DURATION_IN_MS = 4000
        private const val SPACE = " "
        private const val LINE_SPACING_VALUE = 4f
        private const val LINE_SPACING_MULTI = 1f
        private const val MAX_LINES_MESSAGE = 3

        /**
         * Returns null and shows nothing when either the view or the text is null. durationInMs
         * only picks one of the two snackbar lengths, so the default 4000 gives LENGTH_LONG and
         * 1500 gives LENGTH_SHORT.
         */
        @JvmStatic
        @JvmOverloads
        fun create(
            view: View?,
            text: String?,
            dismissible: Boolean,
            durationInMs: Int = DURATION_IN_MS
        ): ErrorMessages? {
            if (text == null || view == null) {
                return null
            }
            // Up to two seconds maps to the short snackbar duration, anything longer to the long one
            val duration = if (durationInMs <= 2000) {
                Snackbar.LENGTH_SHORT
            } else {
                Snackbar.LENGTH_LONG
            }
            val snackbar = Snackbar.make(view, text, duration)
            val snackbarView = snackbar.view
            snackbarView.setBackgroundColor(ContextCompat.getColor(view.context, R.color.p_red))
            val animation = AnimationUtils.loadAnimation(view.context, R.anim.slide_down)
            if (dismissible) {
                // The action button is shown as a close icon that slides the snackbar away
                snackbar.setAction(SPACE) { snackbarView.startAnimation(animation) }
                val actionButton = snackbarView.findViewById<Button>(com.google.android.material.R.id.snackbar_action)
                val params = actionButton?.layoutParams as LinearLayout.LayoutParams
                params.gravity = Gravity.CENTER
                actionButton.layoutParams = params
                actionButton.setPadding(0, 0, 0, view.context.resources.getDimension(R.dimen.dimen_2).toInt())
                actionButton.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    AppCompatResources.getDrawable(view.context, R.drawable.ic_close),
                    null
                )
            }
            // Each apply returns the same TextView, so spacing, font and size are set in turn only
            // when the text view is found. The 4 dip spacing is converted to pixels with the
            // current display metrics before it is added between lines.
            snackbarView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.apply {
                setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LINE_SPACING_VALUE,
                    view.context.resources.displayMetrics), LINE_SPACING_MULTI)
            }?.apply {
                typeface = ResourcesCompat.getFont(view.context, PixarFontRes.DEFAULT_FONT)
            }?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            snackbar.show()
            return ErrorMessages(WeakReference(snackbar))
        }
    }
}
