/*
 * Turns the ItemNavigate row into a conversation summary with an avatar, bold texts and an arrow.
 * The avatar and secondary-info views are looked up by id on every access rather than stored in
 * fields. The title, main-info and their color setters come from ItemNavigate. setItemAllInfoColor
 * applies one color to all three text lines.
 */
package com.syleto.pixar.widget.messaging

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatTextView

import com.syleto.pixar.R
import com.syleto.pixar.widget.items.ItemNavigate
import com.syleto.pixar.widget.photoitem.PhotoAvatarView

class MessageSummaryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ItemNavigate(context, attrs, defStyleAttr) {

    private val itemChoicePicture: PhotoAvatarView
        get() = this.findViewById(R.id.item_choice_picture)

    private val itemInfoSecondaryInfo: AppCompatTextView
        get() = this.findViewById(R.id.item_info_secondary_info)

    init {
        this.displayArrowIcon()
        // Passing the current typeface keeps its family and only adds the bold style.
        this.itemInfoSecondaryInfo.setTypeface(this.itemInfoSecondaryInfo.typeface, Typeface.BOLD)
        this.itemInfoMainInfo.setTypeface(this.itemInfoMainInfo.typeface, Typeface.BOLD)
        this.itemInfoTitle.setTypeface(this.itemInfoTitle.typeface, Typeface.BOLD)
    }

    /**
     * Only the drawable overload can turn circle cropping off through transformCircle; the URL
     * overload passes no such flag.
     */
    fun setAvatar(@DrawableRes drawableRes: Int, circle: Boolean = true) {
        itemChoicePicture.setImageDrawable(
            drawableRes = drawableRes,
            size = PhotoAvatarView.Size.MEDIUM.value,
            transformCircle = circle
        )
    }

    fun setAvatar(url: String) {
        itemChoicePicture.setImageFromUrl(
            url = url,
            size = PhotoAvatarView.Size.MEDIUM.value
        )
    }

    fun displayAvatar() {
        itemChoicePicture.visibility = View.VISIBLE
    }

    fun hideAvatar() {
        itemChoicePicture.visibility = View.GONE
    }

    fun setItemInfoSecondaryInfo(text: CharSequence?) {
        // Null or empty text removes the line: null or "" gives GONE, while "2 new" gives VISIBLE.
        // The text is assigned in either case.
        this.itemInfoSecondaryInfo.visibility =
                if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        this.itemInfoSecondaryInfo.text = text
    }

    fun setItemInfoSecondaryInfoColor(@ColorInt color: Int) {
        this.itemInfoSecondaryInfo.setTextColor(color)
    }

    fun setItemAllInfoColor(@ColorInt color: Int) {
        setItemInfoMainInfoColor(color)
        setItemInfoColor(color)
        setItemInfoSecondaryInfoColor(color)
    }
}
