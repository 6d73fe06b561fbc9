/*
 * A Stepper that adds an icon, a title and a main info line, inflated from item_with_stepper
 * through the overridden layout hook. Construction reads the title, mainInfo and icon attributes,
 * and sets nothing when attrs is null. The setters show their view and update it, but blank main
 * info is ignored. setClickListener returns the view so that calls can be chained.
 */
package com.syleto.pixar.widget.items

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.syleto.android_commons.ui.lazyView
import com.syleto.pixar.R
import com.syleto.pixar.util.resolveStringResource
import com.syleto.pixar.widget.stepper.Stepper

class ItemWithStepper @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : Stepper(context, attrs, defStyleAttr) {

    private val itemInfoTitle: TextView by lazyView(R.id.item_info_title)
    private val itemInfoMainInfo: TextView by lazyView(R.id.item_info_main_info)
    private val itemInfoIcon: ImageView by lazyView(R.id.item_info_icon)

  /**
   * The title, main info and icon ids used below must exist in this layout.
   */
  override fun inflateLayout() {
    inflate(context, R.layout.item_with_stepper, this)
  }

    init {
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ItemWithStepper, defStyleAttr, 0)
            val title = typedArray.resolveStringResource(R.styleable.ItemWithStepper_title, isInEditMode)
            val mainInfo = typedArray.resolveStringResource(R.styleable.ItemWithStepper_mainInfo, isInEditMode)

            // The icon is applied before recycle because its id is read from the array; the -1
            // fallback is unused since hasValue guards the read.
            if (typedArray.hasValue(R.styleable.ItemWithStepper_icon)) {
                val icon = typedArray.getResourceId(R.styleable.ItemWithStepper_icon, -1)
                setItemInfoIcon(icon)
            }
            typedArray.recycle()

            // A missing title or main info is left as the layout defines it, unlike ItemInfo,
            // which hides it.
            title?.let { setItemInfoTitle(it) }
            mainInfo?.let { setItemInfoMainInfo(it) }
        }
    }

    fun setItemInfoIcon(@DrawableRes drawableRes: Int) {
        itemInfoIcon.visibility = View.VISIBLE
        itemInfoIcon.setImageResource(drawableRes)
    }

    /**
     * Method which hides item info icon
     */
    fun hideItemInfoIcon() {
        itemInfoIcon.visibility = View.GONE
    }


    /**
     * Method to set info title
     * @param title a [CharSequence] representing the title
     */
    fun setItemInfoTitle(title: CharSequence) {
        itemInfoTitle.text = title
        itemInfoTitle.visibility = View.VISIBLE
    }

    /**
     * Method which hides item info main info
     */
    fun hideMainInfo() {
        itemInfoMainInfo.visibility = View.GONE
    }

    /**
     * Method to set info main info
     * @param mainInfo a [CharSequence] representing the main info
     */
    fun setItemInfoMainInfo(mainInfo: CharSequence) {
        // Blank text is dropped: passing "  " leaves the previous text and visibility as they
        // were, so use hideMainInfo to clear the line.
        if (mainInfo.isNotBlank()) {
            itemInfoMainInfo.visibility = View.VISIBLE
            itemInfoMainInfo.text = mainInfo
        }
    }

    fun setClickListener(clickListener: OnClickListener): ItemWithStepper {
        setOnClickListener(clickListener)
        return this
    }
}
