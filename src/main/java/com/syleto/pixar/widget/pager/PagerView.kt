/*
 * Renders one pager page: it inflates its layout into itself on construction, and the adapter then
 * fills in the illustration, the body text and a row of dot indicators. The child view lookups are
 * lazy, so they run only after inflation has added the children.
 */
package com.syleto.pixar.widget.pager

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.syleto.pixar.R

internal class PagerView(context: Context,
                         attrs: AttributeSet? = null,
                         defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val illustration by lazy { findViewById<ImageView>(R.id.illustration) }
    private val dotsLayout by lazy { findViewById<LinearLayout>(R.id.dots_layout) }
    private val body by lazy { findViewById<TextView>(R.id.text_body) }

    init {
        inflate(context, R.layout.pager_view_layout, this)
    }

    fun displayIllustration(drawable: Drawable) {
        illustration.setImageDrawable(drawable)
    }

    /**
     * Appends one dot per call without clearing earlier ones, so calling it again on the same view
     * adds to the row rather than replacing it.
     */
    fun displayDots(drawableId: Int) {
        val button = ImageView(context)

        val padding = resources.getDimension(R.dimen.dimen_4).toInt()

        button.setImageResource(drawableId)
        button.setPadding(padding, padding, padding, padding)
        dotsLayout.addView(button)
    }

    fun displayBody(body: String) {
        this.body.text = body
    }

    fun hideDotsLayout() {
        dotsLayout.visibility = GONE
    }
}
