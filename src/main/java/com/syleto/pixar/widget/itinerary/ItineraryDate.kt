/*
 * Shows one itinerary date in a TextView inflated from its own layout, taking its first value from
 * the tripDate attribute and letting callers replace the shown text and the spoken description
 * later.
 */
package com.syleto.pixar.widget.itinerary

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView

import com.syleto.pixar.R
import com.syleto.pixar.util.resolveStringResource

class ItineraryDate @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Lazy so the lookup runs after inflate in init; an eager val would run first and find no
     * view.
     */
    private val dateView: TextView by lazy {
        findViewById<TextView>(R.id.itinerary_date)
    }

    init {
        inflate(context, R.layout.itinerary_date_layout, this)
        val arr = getContext().obtainStyledAttributes(attrs, R.styleable.ItineraryItem, defStyleAttr, 0)
        val date = arr.resolveStringResource(R.styleable.ItineraryItem_tripDate, isInEditMode)
        arr.recycle()
        // With no date attribute, the layout's own text stays.
        date?.let {
            setItineraryDate(it)
        }
    }

    fun setItineraryDate(date: CharSequence) {
        dateView.text = date
    }

    fun setItineraryAccessibilityDate(accessibilityDate: String) {
        dateView.contentDescription = accessibilityDate
    }
}
