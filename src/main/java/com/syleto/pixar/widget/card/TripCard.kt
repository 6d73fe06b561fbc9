/*
 * Extends the margin-free trip card by giving its inner card view fixed horizontal and vertical
 * margins, applied once at construction from dimension resources.
 */
package com.syleto.pixar.widget.card

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.cardview.widget.CardView

import com.syleto.pixar.R

/**
 * Trip card that adds a margin around its card view.
 */
class TripCard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    TripCardWithoutMargin(context, attrs, defStyleAttr) {

    /**
     * Property initializers run after the superclass constructor, so the card view it inflated is
     * already found here.
     */
    private val cardView = findViewById<CardView>(R.id.trip_card_view)

    private val horizontalMargin = resources.getDimension(R.dimen.dimen_24).toInt()

    private val verticalMargin = resources.getDimension(R.dimen.dimen_4).toInt()

    init {
        (cardView.layoutParams as FrameLayout.LayoutParams).let { lp ->
            lp.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin)
            // Reassigning the layout params makes the view lay out again with the new margins.
            cardView.layoutParams = lp
        }
    }
}
