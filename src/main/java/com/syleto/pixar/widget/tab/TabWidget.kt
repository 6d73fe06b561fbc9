/*
 * Tab layout whose separator comes from its background and can be turned on or off. On
 * construction it reads displaySeparator from XML, which defaults to shown. The same switch can be
 * called later.
 */
package com.syleto.pixar.widget.tab

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.syleto.pixar.R
import com.google.android.material.tabs.TabLayout

class TabWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.pixarTabWidgetDefaultStyle
) : TabLayout(context, attrs, defStyleAttr) {

    init {
        manageAttrs(attrs)
    }

    fun changeSeparatorVisibility(visible: Boolean) {
        // Hiding the separator swaps in a plain white color instead of removing the background.
        if (visible) {
            setBackgroundResource(R.drawable.tabwidget_background)
        } else {
            setBackgroundColor(ContextCompat.getColor(context, R.color.p_white))
        }
    }

    private fun manageAttrs(attrs: AttributeSet?) {
        // Without attributes, the background stays as the style sets it and is not defaulted to
        // the separator.
        attrs?.let { attributeSet ->
            val attrArray = context.obtainStyledAttributes(attributeSet, R.styleable.TabWidget, 0, 0)
            try {
                changeSeparatorVisibility(
                    attrArray.getBoolean(R.styleable.TabWidget_displaySeparator, true)
                )
            } finally {
                attrArray.recycle()
            }
        }
    }
}
