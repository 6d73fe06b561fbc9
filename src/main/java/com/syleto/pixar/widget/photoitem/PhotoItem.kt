/*
 * Builds a list row from an inflated layout showing an avatar photo, a name, an optional subtitle
 * with an icon, and an optional trailing arrow. When created from XML, the init block reads the
 * PhotoItemWidget styleable attributes and routes each through the same public setters and hiders
 * that callers use at runtime. Setting a photo also passes its size to adaptTitleSizeToBigPhoto,
 * which restyles the name for the BIG avatar size.
 */
package com.syleto.pixar.widget.photoitem

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.syleto.pixar.R

/**
 * The PhotoItem is a widget to display:
 *
 * - a photo item
 * - a text item: name and subtitle
 *
 * An arrow item could be displayed in the widget.
 */
open class PhotoItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Each child view is looked up lazily on first access, so none may be touched before the
     * layout is inflated in init.
     */
    private val photoItemPhoto: PhotoAvatarView by lazy { findViewById<PhotoAvatarView>(R.id.photo_item_photo) }

    private val photoItemName: TextView by lazy { findViewById<TextView>(R.id.photo_item_name) }

    private val photoItemSubtitle: TextView by lazy { findViewById<TextView>(R.id.photo_item_subtitle) }

    private val photoItemArrow: ImageView by lazy { findViewById<ImageView>(R.id.photo_item_arrow) }

    private val subtitleIcon: ImageView by lazy { findViewById<ImageView>(R.id.photo_item_subtitle_icon) }

    init {
        // Inflation has to come first, because every lazy lookup below searches this view's
        // children.
        View.inflate(context, R.layout.profile_item_action_layout, this)

        // Without XML attributes, for example when built in code, the inflated layout keeps its
        // own defaults and nothing below runs.
        attrs?.run {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.PhotoItemWidget, defStyleAttr, 0)

            // If the size attribute is missing, 0 is passed on as the avatar size.
            val avatarSize = typedArray.getInteger(R.styleable.PhotoItemWidget_size, 0)

            // Photo Item
            if(typedArray.getBoolean(R.styleable.PhotoItemWidget_photoVisibility, false)) {
                if (typedArray.hasValue(R.styleable.PhotoItemWidget_photoSrc)) {
                    setImageDrawable(
                        typedArray.getResourceId(R.styleable.PhotoItemWidget_photoSrc, -1),
                        avatarSize
                    )
                }
                // When both photoSrc and photoUrl are set, the URL is applied after the drawable.
                if (typedArray.hasValue(R.styleable.PhotoItemWidget_photoUrl)) {
                    setImageUrl(typedArray.getString(R.styleable.PhotoItemWidget_photoUrl), avatarSize)
                }
            } else {
                // With the photo turned off, the avatar slot is still made visible, sized to a
                // dimen_48 square.
                val space = resources.getDimension(R.dimen.dimen_48).toInt()
                val params = photoItemPhoto.layoutParams
                params.width = space
                params.height = space
                photoItemPhoto.layoutParams = params
                photoItemPhoto.visibility = VISIBLE
            }

            // Name
            if(typedArray.hasValue(R.styleable.PhotoItemWidget_name))
                setPhotoItemName(typedArray.getText(R.styleable.PhotoItemWidget_name))

            // Subtitle
            if(typedArray.getBoolean(R.styleable.PhotoItemWidget_subtitleVisibility, false))
                setPhotoItemSubtitle(typedArray.getText(R.styleable.PhotoItemWidget_subtitle))
            else
                hidePhotoItemSubtitle()

            // Subtitle icon
            if(typedArray.getBoolean(R.styleable.PhotoItemWidget_subtitleIconVisibility, false)) {
                if(typedArray.hasValue(R.styleable.PhotoItemWidget_subtitleIconSrc))
                    setSubtitleIconDrawable(typedArray.getResourceId(R.styleable.PhotoItemWidget_subtitleIconSrc, -1))
            } else
                hideSubtitleIcon()

            // Arrow
            if(typedArray.getBoolean(R.styleable.PhotoItemWidget_photoArrowVisibility, false))
                displayPhotoItemArrow()
            else
                hidePhotoItemArrow()

            // Recycling happens only after the last attribute read, since the TypedArray must not
            // be read once it is recycled.
            typedArray.recycle()
        }
    }

    fun displayPhotoItemArrow() {
        photoItemArrow.visibility = View.VISIBLE
    }

    fun hidePhotoItemArrow() {
        photoItemArrow.visibility = View.GONE
    }

    fun hideSubtitleIcon() {
        subtitleIcon.visibility = View.GONE
    }

    /**
     * Setting an icon also makes it visible, undoing an earlier hideSubtitleIcon.
     */
    fun setSubtitleIconDrawable(drawableRes: Int) {
        subtitleIcon.setImageResource(drawableRes)
        subtitleIcon.visibility = View.VISIBLE
    }

    fun setPhotoItemSubtitle(subtitle: CharSequence) {
        photoItemSubtitle.text = subtitle
        photoItemSubtitle.visibility = View.VISIBLE
    }

    fun hidePhotoItemSubtitle() {
        photoItemSubtitle.visibility = View.GONE
    }

    /**
     * Code callers that leave out size get MEDIUM, while the XML path passes the styleable size,
     * which defaults to 0.
     */
    fun setImageDrawable(drawableRes: Int,
        size: Int = PhotoAvatarView.Size.MEDIUM.value) {
        photoItemPhoto.setImageDrawable(drawableRes, size)
        photoItemPhoto.visibility = View.VISIBLE
        adaptTitleSizeToBigPhoto(size)
    }

    fun setImageUrl(url: String, size: Int = PhotoAvatarView.Size.MEDIUM.value) {
        photoItemPhoto.setImageFromUrl(url, size)
        photoItemPhoto.visibility = View.VISIBLE
        adaptTitleSizeToBigPhoto(size)
    }

    /**
     * Only the BIG size changes the name's text appearance, and no other size restores the earlier
     * style, so a later smaller photo keeps the Display1 style.
     */
    private fun adaptTitleSizeToBigPhoto(size: Int) {
        if (size == PhotoAvatarView.Size.BIG.value) {
            // API 23 and later use setTextAppearance(int), while older versions need the Context
            // overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                photoItemName.setTextAppearance(R.style.Pixar_TextAppearance_Display1_Primary)
            } else {
                @Suppress("DEPRECATION")
                photoItemName.setTextAppearance(context, R.style.Pixar_TextAppearance_Display1_Primary)
            }
        }
    }

    /**
     * Unlike the subtitle setter, this changes only the text and never the name's visibility.
     */
    fun setPhotoItemName(name: CharSequence) {
        photoItemName.text = name
    }
}
