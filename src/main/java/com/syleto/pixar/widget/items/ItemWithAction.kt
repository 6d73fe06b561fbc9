/*
 * An action row whose title text, held by ItemActionBase, is coloured with the p_blue resource
 * during construction.
 */
package com.syleto.pixar.widget.items

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.syleto.pixar.R

/**
 * Action item whose title is shown in blue
 */
open class ItemWithAction @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ItemActionBase(context, attrs, defStyleAttr) {
    init {
        itemInfoTitle.setTextColor(ContextCompat.getColor(context, R.color.p_blue))
    }
}
