/*
 * Data row widget that hides the base info icon and shows up to two texts, a main data value and a
 * secondary data value, plus a clickable title icon. The constructor fills each text from its XML
 * attribute or hides it when the attribute is absent. The strike methods give a text a stroke
 * background and 5dp side padding. hideItemDataInfo also clears the main value's padding, so call
 * order affects spacing.
 */
package com.syleto.pixar.widget.items

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.syleto.android_commons.ui.UiUtil
import com.syleto.pixar.R
import com.syleto.pixar.util.resolveStringResource

class ItemsWithData : ItemInfo {

    /**
     * All three views are looked up lazily on first use and cached.
     */
    private val itemData: TextView by lazy { findViewById<TextView>(R.id.item_choice_main_info) }
    private val itemDataInfo: TextView by lazy { findViewById<TextView>(R.id.item_choice_secondary_info) }
    private val itemInfoTitleIcon: AppCompatImageView by lazy { findViewById<AppCompatImageView>(R.id.item_info_title_icon) }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        hideItemInfoIcon()
        if (attrs != null) {
            // Attributes are read only when given; a view built in code shows both texts until
            // hidden.
            val a = context.obtainStyledAttributes(attrs, R.styleable.ItemWithDataWidget, defStyleAttr, 0)
            val itemDataText = a.resolveStringResource(R.styleable.ItemWithDataWidget_itemData, isInEditMode)
            val itemDataInfoText = a.resolveStringResource(R.styleable.ItemWithDataWidget_itemDataInfo, isInEditMode)
            a.recycle()
            // A present value is shown and set; a null one hides its view, so an item without
            // attributes in XML shows neither text.
            itemDataText?.let { setItemDataText(it) } ?: run { hideItemData() }
            itemDataInfoText?.let { setItemDataInfoText(itemDataInfoText) } ?: run { hideItemDataInfo() }
        }
    }

    fun hideItemData() {
        itemData.visibility = View.GONE
    }

    fun setItemDataText(itemData: CharSequence) {
        this.itemData.visibility = View.VISIBLE
        this.itemData.text = itemData
    }

    fun hideItemDataInfo() {
        itemDataInfo.visibility = View.GONE
        // Clearing the main value's padding removes any padding strikeItemData added; calling
        // strikeItemData afterwards adds it back.
        itemData.setPadding(0, 0, 0, 0)
    }

    fun setItemDataInfoText(itemDataInfo: CharSequence) {
        this.itemDataInfo.visibility = View.VISIBLE
        this.itemDataInfo.text = itemDataInfo
    }

    fun setItemInfoTitleIconAccessibilityText(text: String) {
        itemInfoTitleIcon.contentDescription = text
    }

    fun setItemDataInfoAccessibilityText(text: String) {
        itemDataInfo.contentDescription = text
    }

    fun strikeItemData() {
        itemData.setBackgroundResource(R.drawable.stroke_item_data_main)
        // 5dp is converted to pixels for each side, e.g. 10px at density 2; top and bottom stay
        // zero.
        itemData.setPadding(UiUtil.dipToPixels(context, 5), 0, UiUtil.dipToPixels(context, 5), 0)
    }

    fun strikeItemDataInfo() {
        itemDataInfo.setBackgroundResource(R.drawable.stroke_item_data)
        // Unlike strikeItemData, this also fades the text colour.
        itemDataInfo.setTextColor(ContextCompat.getColor(context, R.color.p_light_midnight_green_transparent))
        itemDataInfo.setPadding(UiUtil.dipToPixels(context, 5), 0, UiUtil.dipToPixels(context, 5), 0)
    }

    fun hideItemDataInfoTitleIcon() {
        itemInfoTitleIcon.visibility = View.GONE
    }

    fun showItemDataInfoTitleIcon() {
        itemInfoTitleIcon.visibility = View.VISIBLE
    }

    fun setItemDataInfoTitleIconOnClickListener(listener: View.OnClickListener) {
        itemInfoTitleIcon.setOnClickListener(listener)
    }
}
