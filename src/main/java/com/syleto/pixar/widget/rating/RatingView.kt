/*
 * Displays one rating as the rater's name and avatar, a grade, a comment and a date, each given as
 * ready-made text. Every setter returns the view itself so calls can be chained.
 */
package com.syleto.pixar.widget.rating

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.syleto.android_commons.ui.lazyView
import com.syleto.pixar.R
import com.syleto.pixar.widget.photoitem.PhotoAvatarView
import com.syleto.pixar.widget.photoitem.PhotoItem

class RatingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * One PhotoItem holds both the rater's name and the avatar.
     */
    private val profileInfoView: PhotoItem by lazyView(R.id.user_info)
    private val ratingGradeView: TextView by lazyView(R.id.rating_grade)
    private val ratingCommentView: TextView by lazyView(R.id.rating_comment)
    private val ratingDateView: TextView by lazyView(R.id.rating_date)

    init {
        inflate(context, R.layout.rating_layout, this)
    }

    /**
     * The avatar comes from a URL here, while the overload below takes a drawable resource
     * instead, and both use the MEDIUM avatar size.
     */
    fun setUserInfo(name: String, imageUrl: String) = this.apply {
        profileInfoView.setPhotoItemName(name)
        profileInfoView.setImageUrl(imageUrl, PhotoAvatarView.Size.MEDIUM.value)
    }

    fun setUserInfo(name: String, @DrawableRes imageDrawable: Int) = this.apply {
        profileInfoView.setPhotoItemName(name)
        profileInfoView.setImageDrawable(imageDrawable, PhotoAvatarView.Size.MEDIUM.value)
    }

    /**
     * The grade is shown exactly as passed, with no formatting or range check here.
     */
    fun setRatingGrade(grade: String) = this.apply { ratingGradeView.text = grade }

    fun setRatingComment(comment: String) = this.apply { ratingCommentView.text = comment }

    fun setRatingDate(date: String) = this.apply { ratingDateView.text = date }
}
