/*
 * A smaller profile header that inflates its own layout and fills the name and secondary text from
 * optional XML attributes. It has no spinner or edit buttons. All photo handling goes to a
 * PhotoAvatarView, which is always given the BIG size.
 */
package com.syleto.pixar.widget.profile

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.syleto.pixar.R
import com.syleto.pixar.util.resolveStringResource
import com.syleto.pixar.widget.photoitem.PhotoAvatarView

class ProfileLargeLowResImage @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val photoView by lazy { findViewById<PhotoAvatarView>(R.id.photo) }
    private val nameView by lazy { findViewById<TextView>(R.id.name) }
    private val secondaryInfoView by lazy { findViewById<TextView>(R.id.secondary_info) }

    init {
        inflate(context, R.layout.profile_large_low_res_layout, this)

        if (attrs != null) {
            val styledAttrs = context.obtainStyledAttributes(
                attrs,
                R.styleable.ProfileLargeLowResImage,
                defStyleAttr,
                0
            )

            val titleText = styledAttrs.resolveStringResource(
                R.styleable.ProfileLargeLowResImage_title,
                isInEditMode
            )
            val mainInfoText = styledAttrs.resolveStringResource(
                R.styleable.ProfileLargeLowResImage_mainInfo,
                isInEditMode
            )
            // Null results are skipped, so any text the layout defines stays in place when an
            // attribute is missing.
            titleText?.let(::setTitle)
            mainInfoText?.let(::setSecondaryInfo)

            styledAttrs.recycle()
        }
    }

    fun setTitle(title: CharSequence) {
        nameView.text = title
    }

    /**
     * The secondary line becomes visible the first time text is set, and nothing in this class
     * hides it again.
     */
    fun setSecondaryInfo(mainInfo: CharSequence) {
        secondaryInfoView.visibility = View.VISIBLE
        secondaryInfoView.text = mainInfo
    }

    /**
     * A non-null URL is loaded by the avatar view. Otherwise the drawable resource is shown.
     * withTick is passed through in both cases.
     */
    fun setPhoto(imageUrl: String?, @DrawableRes placeholder: Int, withTick: Boolean = false) {
        if (imageUrl != null)
            photoView.setImageFromUrl(
                imageUrl,
                PhotoAvatarView.Size.BIG.value,
                withTick
            )
        else {
            photoView.setImageDrawable(placeholder, PhotoAvatarView.Size.BIG.value, withTick)
        }
    }
}
