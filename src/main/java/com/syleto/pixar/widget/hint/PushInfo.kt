/*
 * A push-style info box with a title, an optional description and an optional icon drawn over a
 * white circle, inflated from its own layout. The init block inflates the layout, then reads XML
 * attributes to set padding, icon, title and description. The icon and the description stay hidden
 * unless their visibility attributes are true. The public methods let code change each part later.
 */
package com.syleto.pixar.widget.hint

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.syleto.android_commons.ui.UiUtil
import com.syleto.pixar.R

class PushInfo @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Each lookup runs on first use and is then cached. This works only because init inflates the
     * layout before any of them is read.
     */
    private val pushConstraintLayout: ConstraintLayout by lazy {
        findViewById(R.id.push_constraint_layout)
    }

    private val pushInfoTitle: TextView by lazy {
        findViewById(R.id.push_info_title)
    }

    private val pushInfoDescription: TextView by lazy {
        findViewById(R.id.push_info_description)
    }

    private val pushInfoCircle: ImageView by lazy {
        findViewById(R.id.push_info_white_circle)
    }

    private val pushInfoImage: ImageView by lazy {
        findViewById(R.id.push_info_icon)
    }

    init {
        FrameLayout.inflate(context, R.layout.push_info_layout, this)

        attrs?.let {
            val array = context.obtainStyledAttributes(attrs, R.styleable.PushInfo, defStyleAttr, 0)

            // With an icon set but no visible description, the box gets 0 left, 8dp top, 16dp
            // right and 8dp bottom padding, converted to pixels.
            if (array.hasValue(R.styleable.PushInfo_icon)
                && !array.getBoolean(R.styleable.PushInfo_descriptionVisibility, false)) {

                pushConstraintLayout.setPadding(
                    0,
                    UiUtil.dipToPixels(context, 8),
                    UiUtil.dipToPixels(context, 16),
                    UiUtil.dipToPixels(context, 8)
                )
            }

            // iconVisibility defaults to false, so the icon and its circle are hidden unless it is
            // true. When it is true but no icon is given, both keep their layout state.
            if (!array.getBoolean(R.styleable.PushInfo_iconVisibility, false)) {
                hideIcon()
            } else if (array.hasValue(R.styleable.PushInfo_icon)) {
                displayIcon(array.getResourceId(R.styleable.PushInfo_icon, -1))
            }

            if (array.hasValue(R.styleable.PushInfo_titleText)) {
                setPushInfoTitle(array.getText(R.styleable.PushInfo_titleText))
            }

            // Same rule as the icon: the description is shown only when descriptionVisibility is
            // true and descriptionText is set.
            if (!array.getBoolean(R.styleable.PushInfo_descriptionVisibility, false)) {
                hideDescription()
            } else if (array.hasValue(R.styleable.PushInfo_descriptionText)) {
                displayDescription(array.getText(R.styleable.PushInfo_descriptionText))
            }

            array.recycle()
        }
    }

    fun displayDescription(text: CharSequence?) {
        pushInfoDescription.visibility = View.VISIBLE
        pushInfoDescription.text = text
    }

    fun hideDescription() {
        pushInfoDescription.visibility = View.GONE
    }

    fun setPushInfoTitle(text: CharSequence?) {
        pushInfoTitle.text = text
    }

    /**
     * The circle and the icon are shown together here, and hideIcon hides them together.
     */
    fun displayIcon(resourceId: Int) {
        pushInfoCircle.visibility = View.VISIBLE
        pushInfoImage.visibility = View.VISIBLE
        pushInfoImage.setImageResource(resourceId)
    }

    fun hideIcon() {
        pushInfoCircle.visibility = View.GONE
        pushInfoImage.visibility = View.GONE
    }
}
