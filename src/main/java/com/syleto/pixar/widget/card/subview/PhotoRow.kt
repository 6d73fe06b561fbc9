/*
 * Shows a row of overlapping circular avatars, capped at a maximum count, with a trailing "+N"
 * badge for the rest. setAvatars removes and rebuilds all children on every call. Each child after
 * the first is shifted left by 12 dp for every child already added, so neighbours overlap. The
 * drawing order is reversed so the first avatar sits on top. The cap comes from the maxPhotos XML
 * attribute and defaults to five.
 */
package com.syleto.pixar.widget.card.subview

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.syleto.android_commons.ui.UiUtil
import com.syleto.pixar.R
import com.syleto.pixar.widget.photoitem.PhotoAvatarView

class PhotoRow @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        LinearLayout(context, attrs, defStyleAttr) {

    private val avatarSize: Int = resources.getDimension(R.dimen.dimen_44).toInt()
    private var maxUser: Int = PhotoRow.DEFAULT_MAX_USER_DISPLAYED

    init {
        this.setChildrenDrawingOrderEnabled(true)
        gravity = Gravity.CENTER_VERTICAL
        manageAttrs(attrs)
    }

    private fun manageAttrs(attrs: AttributeSet?) {
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.PhotoRow, 0, 0)
            maxUser = a.getInt(R.styleable.PhotoRow_maxPhotos, PhotoRow.DEFAULT_MAX_USER_DISPLAYED)
            a.recycle()
        }
    }

    fun setAvatars(avatars: List<Avatar>) {
        this.removeAllViews()
        // When the list exceeds the cap, one slot goes to the badge: with a cap of 5 and 7
        // avatars, 4 photos are shown and the badge reads +3, while exactly 5 avatars are all
        // shown.
        if (avatars.size < 0 || maxUser < avatars.size) {
            val listImages = avatars.take(maxUser - 1)
            addPhotos(listImages)
            addMoreUserIcon(avatars.size - maxUser + 1)
        } else {
            addPhotos(avatars)
        }
    }

    private fun addMoreUserIcon(more: Int) {
        val textView = View.inflate(context, R.layout.profile_avatar_more_text_view, null) as TextView
        textView.text = "+$more"
        // childCount here is the number of photos already added, so after 4 photos the badge moves
        // 48 dp left.
        textView.translationX = UiUtil.dipToPixels(context, -NEGATIVE_MARGIN * childCount.toFloat())
        addView(textView)
        textView.layoutParams.height = avatarSize
        textView.layoutParams.width = avatarSize
    }

    private fun addPhotos(avatars: List<Avatar>) {
        avatars.forEachIndexed { index, avatar ->
            val img = createProfileImage(avatar)
            img.showCircleBorder()
            if (index > 0) {
                img.translationX = UiUtil.dipToPixels(context, -NEGATIVE_MARGIN * childCount.toFloat())
            }
            addView(img)
        }
    }

    private fun createProfileImage(userAvatar: Avatar): PhotoAvatarView {
        val photo = PhotoAvatarView(context)
        when (userAvatar) {
            is Avatar.UrlAvatar -> photo.setImageFromUrl(url = userAvatar.url, size = PhotoAvatarView.Size.SMALL.value)
            is Avatar.DrawableAvatar -> photo.setImageDrawable(drawableRes = userAvatar.drawableRes, size = PhotoAvatarView.Size.SMALL.value)
        }
        return photo
    }

    /**
     * Reverses drawing: position 0 draws the last child, so earlier children are drawn over later
     * ones.
     */
    override fun getChildDrawingOrder(childCount: Int, drawingPosition: Int): Int {
        return childCount - drawingPosition - 1
    }

    companion object {
        private const val NEGATIVE_MARGIN = 12
        private const val DEFAULT_MAX_USER_DISPLAYED = 5
    }

}
