/*
 * Shows the user name and comment of a rating response, inflated from its own layout. Both setters
 * return the view so calls can be chained, as in setUserName(a).setRatingComment(b).
 */
package com.syleto.pixar.widget.rating

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.syleto.android_commons.ui.lazyView
import com.syleto.pixar.R

class RatingResponseView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Looked up through lazyView on first use, which comes after init has inflated the layout.
     */
    private val responseUserNameView: TextView by lazyView(R.id.rating_response_user_name)
    private val responseCommentView: TextView by lazyView(R.id.rating_response_comment)

    init {
        inflate(context, R.layout.rating_response_layout, this)
    }

    fun setUserName(label: String) = this.apply { responseUserNameView.text = label }

    fun setRatingComment(comment: String) = this.apply { responseCommentView.text = comment }
}
