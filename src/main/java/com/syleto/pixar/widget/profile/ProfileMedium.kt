/*
 * Compact profile header that inflates its own layout and offers setters for a title, a subtitle
 * with an icon, and an avatar loaded from a URL. Each setter makes its view visible as it assigns
 * content, and the avatar setter also shows a loader that the load callbacks hide again.
 */
package com.syleto.pixar.widget.profile

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import com.syleto.pixar.R
import com.syleto.pixar.widget.photoitem.PhotoAvatarView

class ProfileMedium @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Each of these getters calls findViewById on every access, so nothing is cached between uses.
     */
    private val profileTitle: AppCompatTextView get() = findViewById(R.id.profile_title)
    private val profileSubtitleIcon: AppCompatImageView get() = findViewById(R.id.profile_subtitle_icon)
    private val profileSubtitle: AppCompatTextView get() = findViewById(R.id.profile_subtitle)
    private val profileImage: PhotoAvatarView get() = findViewById(R.id.profile_image)
    private val loader: ProgressBar get() = findViewById(R.id.pixar_loader)

    init {
        inflate(context, R.layout.profile_medium_layout, this)
    }

    fun setTitle(text: CharSequence) {
        profileTitle.visibility = View.VISIBLE
        profileTitle.text = text
    }

    fun setSubtitleIcon(@DrawableRes resource: Int) {
        // Visibility is set on the constraint Group, which applies it to every view the group
        // references, not only the icon.
        findViewById<Group>(R.id.profile_subtitle_icon_group).visibility = View.VISIBLE
        profileSubtitleIcon.setImageResource(resource)
    }

    fun setSubtitle(text: CharSequence) {
        profileSubtitle.visibility = View.VISIBLE
        profileSubtitle.text = text
    }

    fun setProfileImageUrl(url: String) {
        profileImage.visibility = View.VISIBLE
        loader.visibility = View.VISIBLE
        // Width and height are read at call time, so before the first layout pass both are 0. Two
        // separate Runnables are built here, one for each callback.
        profileImage.setImageFromUrl(url, profileImage.width, profileImage.height, stopLoading(), stopLoading())
    }

    // Hides the loader once the image load finishes, whether it succeeded or failed
    private fun stopLoading() = Runnable { loader.visibility = View.GONE }
}
