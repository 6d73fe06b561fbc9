/*
 * A compact search summary bar that inflates its layout into itself and is filled in one call to
 * setup, which writes the departure, arrival and date-and-passenger texts into their text views.
 */
package com.syleto.pixar.widget.input

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.syleto.pixar.R

class SearchResultsInput @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.search_results_input, this)
    }

    fun setup(
        departure: String,
        arrival: String,
        dateAndPassenger: String,
        clickListener: OnClickListener?
    ) {

        findViewById<AppCompatTextView>(R.id.edit_text_city_from_text_view).text = departure
        findViewById<AppCompatTextView>(R.id.edit_text_city_to_text_view).text = arrival
        findViewById<AppCompatTextView>(R.id.edit_text_date_text_view).text = dateAndPassenger
        // The same listener goes to both the back icon and the whole parent; a null listener
        // leaves any earlier listeners untouched.
        clickListener?.let {
            findViewById<AppCompatImageButton>(R.id.search_result_back_icon).setOnClickListener(it)
            findViewById<ConstraintLayout>(R.id.search_result_parent).setOnClickListener(it)
        }
    }
}
