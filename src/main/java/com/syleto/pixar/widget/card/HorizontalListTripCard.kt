/*
 * Reuses its parent's trip card and, during construction, replaces the margins of the inner card
 * view with 4-dimen start and end margins and 16-dimen top and bottom margins.
 */
package com.syleto.pixar.widget.card

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import com.syleto.pixar.R

/**
 * A [TripCardWithoutMargin] with [R.dimen.dimen_4] margins at start & end
 * and [R.dimen.dimen_16] margins at top & bottom.
 */
open class HorizontalListTripCard @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : TripCardWithoutMargin(context, attrs, defStyleAttr) {

    /**
     * These initializers run in declaration order before the init block below, so the view and
     * both sizes are ready when it runs.
     */
    private val cardView: CardView = findViewById(R.id.trip_card_view)
    private val horizontalMargin = resources.getDimension(R.dimen.dimen_4).toInt()
    private val verticalMargin = resources.getDimension(R.dimen.dimen_16).toInt()

    init {
        // The cast expects the card's parent to be a FrameLayout. Assigning the params back makes
        // the view lay out again with the new margins.
        val cardLayoutParams: FrameLayout.LayoutParams = cardView.layoutParams as FrameLayout.LayoutParams
        cardLayoutParams.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin)
        cardView.layoutParams = cardLayoutParams
    }
}
