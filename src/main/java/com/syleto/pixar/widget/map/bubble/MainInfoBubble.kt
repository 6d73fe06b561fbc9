/*
 * Builds a map info bubble from an inflated layout holding a title, an optional description and an
 * optional detour line with a leading icon. All setters return the same instance, so callers
 * configure it as a chain, for example
 * setBubbleTitle(...).setDetourText(...).displayBubbleIndicatorInTopLeft(). The indicator corner
 * is chosen by swapping the whole background drawable. Each text setter also makes its view
 * visible, while the hide calls only change visibility and keep the last text.
 */
package com.syleto.pixar.widget.map.bubble

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources

import com.syleto.android_commons.ui.lazyView
import com.syleto.pixar.R

class MainInfoBubble @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val mapBubbleTitle: TextView by lazyView(R.id.map_bubble_title)
    private val mapBubbleDescription: TextView by lazyView(R.id.map_bubble_description)
    private val mapBubbleDetourInformation: TextView by lazyView(R.id.map_bubble_detour_information)

    init {
        // The layout's children are added to this view before init touches
        // mapBubbleDetourInformation below, and VERTICAL stacks them in layout order.
        inflate(context, R.layout.map_main_info_bubble_layout, this)
        orientation = VERTICAL
        val detourIcon: Drawable? = AppCompatResources.getDrawable(context, R.drawable.ic_detour_icon)
        // The icon goes in the left slot at its own intrinsic size; if the drawable lookup returns
        // null, the detour line simply has no icon.
        mapBubbleDetourInformation.setCompoundDrawablesWithIntrinsicBounds(detourIcon, null, null, null)
    }

    fun displayBubbleIndicatorInBottomLeft(): MainInfoBubble {
        // The three indicator methods replace one another, so whichever is called last decides the
        // background.
        setBackgroundResource(R.drawable.map_bubble_main_info_bottom_left_background)
        return this
    }

    fun displayBubbleIndicatorInBottomRight(): MainInfoBubble {
        setBackgroundResource(R.drawable.map_bubble_main_info_bottom_right_background)
        return this
    }

    fun displayBubbleIndicatorInTopLeft(): MainInfoBubble {
        setBackgroundResource(R.drawable.map_bubble_main_info_top_left_background)
        return this
    }

    fun setBubbleTitle(title: CharSequence): MainInfoBubble {
        mapBubbleTitle.text = title
        return this
    }

    fun displayDescription(): MainInfoBubble {
        mapBubbleDescription.visibility = View.VISIBLE
        return this
    }

    fun hideDescription(): MainInfoBubble {
        mapBubbleDescription.visibility = View.GONE
        return this
    }

    fun setBubbleDescription(description: CharSequence): MainInfoBubble {
        displayDescription()
        mapBubbleDescription.text = description
        return this
    }

    fun displayDetourText(): MainInfoBubble {
        mapBubbleDetourInformation.visibility = View.VISIBLE
        return this
    }

    fun hideDetourText(): MainInfoBubble {
        mapBubbleDetourInformation.visibility = View.GONE
        return this
    }

    fun setDetourText(detour: CharSequence): MainInfoBubble {
        displayDetourText()
        mapBubbleDetourInformation.text = detour
        return this
    }
}
