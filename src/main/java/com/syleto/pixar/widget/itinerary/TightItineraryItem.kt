/*
 * Tighter variant of ItineraryItem: it clears the hour and destination padding, moves the
 * guideline to 10dp, then reads isFirstItem and isLastItem to add top or bottom padding. Each flag
 * sets only its own edge to dimen_8 or zero and keeps the other padding values.
 */
package com.syleto.pixar.widget.itinerary

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import androidx.constraintlayout.widget.Guideline

import com.syleto.android_commons.ui.UiUtil
import com.syleto.android_commons.ui.lazyView
import com.syleto.pixar.R

class TightItineraryItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ItineraryItem(context, attrs, defStyleAttr) {

    private val destinationLayout: LinearLayout by lazyView(R.id.location_item_destination_layout)

    private val guideline: Guideline by lazyView(R.id.guideline)

    /**
     * Runs after ItineraryItem's init, so the inflated views already exist.
     */
    init {
        itemHour.setPadding(0, 0, 0, 0)
        destinationLayout.setPadding(0, 0, 0, 0)
        guideline.setGuidelineBegin(UiUtil.dipToPixels(getContext(), 10))

        // Both flags default to false, so without them top and bottom padding are set to zero.
        val array = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.TightItineraryItem,
            0, 0
        )
        try {
            val isFirstItem = array.getBoolean(R.styleable.TightItineraryItem_isFirstItem, false)
            val isLastItem = array.getBoolean(R.styleable.TightItineraryItem_isLastItem, false)
            isFirstItem(isFirstItem)
            isLastItem(isLastItem)
        } finally {
            array.recycle()
        }
    }

    /**
     * Passing false also removes any top padding set earlier, including from XML.
     */
    fun isFirstItem(isFirstItem: Boolean) {
        setPadding(
            paddingStart, if (isFirstItem) resources
                .getDimension(R.dimen.dimen_8).toInt() else 0,
            paddingRight, paddingBottom
        )
    }

    /**
     * Same rule for the bottom edge; false clears any earlier bottom padding.
     */
    fun isLastItem(isLastItem: Boolean) {
        setPadding(
            paddingStart, paddingTop, paddingRight,
            if (isLastItem) resources.getDimension(R.dimen.dimen_8).toInt() else 0
        )
    }
}
