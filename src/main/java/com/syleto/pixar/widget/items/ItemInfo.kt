/*
 * A compound view showing an optional icon or animation, a title and a main info line, all
 * inflated from one layout into itself. Construction reads the icon, title and mainInfo
 * attributes, and a missing title or main info is hidden rather than left at the layout default.
 * The static icon and the animation share one slot, so showing either one hides the other. Hiding
 * the title or the main info also zeroes the padding of the other text view, and no setter puts
 * that padding back.
 */
package com.syleto.pixar.widget.items

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.annotation.RawRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.airbnb.lottie.LottieAnimationView
import com.syleto.pixar.R
import com.syleto.pixar.util.resolveStringResource

/**
 * Widget with title and value that we use as an information about attribute
 */
open class ItemInfo @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Each of these getters calls findViewById on every access, so no view is cached.
     */
    private val itemInfoIcon: AppCompatImageView get() = findViewById<AppCompatImageView>(R.id.item_info_icon)
    private val itemInfoAnimatedImage: LottieAnimationView get() = findViewById<LottieAnimationView>(R.id.item_info_animated_image)
    private val itemInfoTitle: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.item_info_title)
    private val itemInfoMainInfo: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.item_info_main_info)

    init {
        inflate(context, R.layout.item_info_layout, this)

        attrs.let {
            val typedArray = getContext().obtainStyledAttributes(it, R.styleable.ItemInfoWidget, defStyleAttr, 0)

            // The -1 fallback is never used, since the icon is read only when the attribute has a
            // value.
            if (typedArray.hasValue(R.styleable.ItemInfoWidget_itemInfoIcon)) {
                val itemInfoIcon =
                    typedArray.getResourceId(R.styleable.ItemInfoWidget_itemInfoIcon, -1)
                setItemInfoIcon(itemInfoIcon)
            }
            val itemInfoTitle = typedArray.resolveStringResource(R.styleable.ItemInfoWidget_title, isInEditMode)
            val itemInfoMainInfo = typedArray.resolveStringResource(R.styleable.ItemInfoWidget_mainInfo, isInEditMode)
            typedArray.recycle()
            // Example: with title set and mainInfo absent, the title is shown and the main info
            // goes GONE, which also clears the title's padding.
            itemInfoTitle?.let { setItemInfoTitle(it) } ?: run { hideItemInfoTitle() }
            itemInfoMainInfo?.let { setItemInfoMainInfo(it) } ?: run { hideItemMainInfo() }
        }
    }

    fun setItemInfoIcon(@DrawableRes drawableRes: Int) {
        itemInfoAnimatedImage.visibility = View.GONE
        itemInfoIcon.visibility = View.VISIBLE
        itemInfoIcon.setImageResource(drawableRes)
    }

    /**
     * Method which hides item info icon
     */
    fun hideItemInfoIcon() {
        // Only the static icon is hidden; the animated image keeps its current visibility.
        itemInfoIcon.visibility = View.GONE
    }

    /**
     * Method which hides item info main info
     */
    fun hideItemMainInfo() {
        itemInfoMainInfo.visibility = View.GONE
        itemInfoTitle.setPadding(0, 0, 0, 0)
    }

    /**
     * Method to set info title
     * @param title a [CharSequence] representing the title
     */
    fun setItemInfoTitle(title: CharSequence) {
        itemInfoTitle.text = title
        itemInfoTitle.visibility = View.VISIBLE
    }

    fun hideItemInfoTitle() {
        itemInfoTitle.visibility = View.GONE
        itemInfoMainInfo.setPadding(0, 0, 0, 0)
    }

    /**
     * Method to set info main info
     * @param mainInfo a [CharSequence] representing the main info
     */
    fun setItemInfoMainInfo(mainInfo: CharSequence) {
        itemInfoMainInfo.visibility = View.VISIBLE
        itemInfoMainInfo.text = mainInfo
    }

    /**
     * Loads the raw animation resource and starts it at once, after hiding the static icon.
     */
    fun setItemInfoAnimatedImage(@RawRes rawRes: Int) {
        itemInfoIcon.visibility = View.GONE
        itemInfoAnimatedImage.visibility = View.VISIBLE
        itemInfoAnimatedImage.setAnimation(rawRes)
        itemInfoAnimatedImage.playAnimation()
    }

    fun hideItemInfoAnimatedImage() {
        itemInfoAnimatedImage.visibility = View.GONE
    }

    /**
     * These four setters change only the content description read by accessibility services; the
     * visible text and images stay the same.
     */
    fun setItemInfoTitleAccessibility(text: String) {
        itemInfoTitle.contentDescription = text
    }

    fun setItemInfoMainInfoAccessibility(text: String) {
        itemInfoMainInfo.contentDescription = text
    }

    fun setItemInfoIconAccessibility(text: String) {
        itemInfoIcon.contentDescription = text
    }

    fun setItemInfoAnimatedImageAccessibility(text: String) {
        itemInfoAnimatedImage.contentDescription = text
    }
}
