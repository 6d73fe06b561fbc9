/*
 * Shows an avatar image, loaded from a URL or a drawable resource and resized and usually cropped
 * to a circle, with an optional tick badge and border. Size codes 0, 1 and 2 map to square pixel
 * sizes read from dimension resources. imageWidth and imageHeight hold the current square size:
 * the constructor and the size-code overloads set them and pass them to the pixel overloads, which
 * hand them to the image loader. The constructor starts at medium, inflates the layout, then
 * applies the size, drawableSrc and imageUrl attributes in that order. displayTick sizes and shows
 * the badge independently of the image.
 */
package com.syleto.pixar.widget.photoitem

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.syleto.android_commons.ui.imageloader.GlideImageLoader
import com.syleto.pixar.R
import unnamed.ImageLoader

/**
 * A view that displays an avatar
 * Layout file for this view is: profile_avatar_view_layout.xml
 */
class PhotoAvatarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * value is the integer compared against the size attribute and the size-code parameters.
     */
    enum class Size(val value: Int) {
        SMALL(0),
        MEDIUM(1),
        BIG(2)
    }

    /**
     * The lookups are lazy, so they run on first use, after the layout has been inflated in the
     * constructor.
     */
    private val profileAvatarImage by lazy { findViewById<ImageView>(R.id.profile_avatar_img) }
    private val tickIcon by lazy { findViewById<ImageView>(R.id.tick_icon) }
    /**
     * The loader wraps a GlideImageLoader and is only created on the first image load.
     */
    private val imageLoader by lazy {
        ImageLoader(
            GlideImageLoader(context)
        )
    }

    /**
     * getDimension returns pixels as a float; toInt drops the fraction.
     */
    private val avatarSmallSize = resources.getDimension(R.dimen.dimen_40).toInt()
    private val avatarMediumSize = resources.getDimension(R.dimen.dimen_48).toInt()
    private val avatarBigSize = resources.getDimension(R.dimen.dimen_96).toInt()
    private val tickIconBigSize = resources.getDimension(R.dimen.dimen_24).toInt()
    private val tickIconMediumSize = resources.getDimension(R.dimen.dimen_12).toInt()
    private val avatarBorderPadding = resources.getDimension(R.dimen.dimen_2).toInt()

    private var imageWidth: Int
    private var imageHeight: Int

    init {
        // by default the layout is medium
        imageWidth = avatarMediumSize
        imageHeight = imageWidth

        // Inflate the profile avatar view layout
        inflate(context, R.layout.profile_avatar_view_layout, this)

        attrs?.let {
            val array = context.obtainStyledAttributes(it, R.styleable.PhotoAvatarView, defStyleAttr, 0)

            // The attribute defaults to 0 (SMALL), but only MEDIUM and BIG change the size, so 0
            // and unknown codes keep the medium size set above.
            val size = array.getInteger(R.styleable.PhotoAvatarView_size, 0)
            if (size == Size.MEDIUM.value) {
                imageWidth = avatarMediumSize
                imageHeight = imageWidth
            } else if (size == Size.BIG.value) {
                imageWidth = avatarBigSize
                imageHeight = imageWidth
            }

            if (array.hasValue(R.styleable.PhotoAvatarView_drawableSrc)) {
                // Three Int arguments select the pixel overload, so the size is passed as pixels,
                // not as a code.
                setImageDrawable(array.getResourceId(R.styleable.PhotoAvatarView_drawableSrc, -1), imageWidth, imageHeight)
            }
            // If both attributes are present, the drawable load is issued first and the URL load
            // second, both into the same ImageView.
            if (array.hasValue(R.styleable.PhotoAvatarView_imageUrl)) {
                val imageUrl: String = array.getString(R.styleable.PhotoAvatarView_imageUrl)!!
                setImageFromUrl(imageUrl, imageWidth, imageHeight)
            }

            array.recycle()
        }
    }

    /**
     * Display an image in [PhotoAvatarView]
     * @param url image url.
     */
    fun setImageFromUrl(url: String, size: Int, withTick: Boolean = false) {

        // A code outside 0 to 2 leaves the previous size in place, so the load reuses the last
        // size. For example, code 2 sets both sides to the dimen_96 pixel size.
        when (size) {
            Size.SMALL.value -> {
                imageWidth = avatarSmallSize
                imageHeight = imageWidth
            }
            Size.MEDIUM.value -> {
                imageWidth = avatarMediumSize
                imageHeight = imageWidth
            }
            Size.BIG.value -> {
                imageWidth = avatarBigSize
                imageHeight = imageWidth
            }
        }
        // Delegates to the pixel overload with no load callbacks.
        setImageFromUrl(url, imageWidth, imageHeight)

        if (withTick) {
            // The badge is sized from the code, not from the pixel size.
            displayTick(size)
        }
    }

    fun setImageDrawable(drawableRes: Int, size: Int, withTick: Boolean = false, transformCircle: Boolean = true) {

        when (size) {
            Size.SMALL.value -> {
                imageWidth = avatarSmallSize
                imageHeight = imageWidth
            }
            Size.MEDIUM.value -> {
                imageWidth = avatarMediumSize
                imageHeight = imageWidth
            }
            Size.BIG.value -> {
                imageWidth = avatarBigSize
                imageHeight = imageWidth
            }
        }

        // With an Int third argument this call resolves to the pixel overload, forwarding
        // transformCircle.
        setImageDrawable(drawableRes, imageWidth, imageHeight, transformCircle)
        if (withTick) {
            displayTick(size)
        }
    }

    /**
     * This function set the image center inside the view
     */
    fun setImageCenterInsideTheView() {
        // CENTER draws the image unscaled in the middle; no other method here changes the scale
        // type back.
        profileAvatarImage.scaleType = ImageView.ScaleType.CENTER
    }

    /**
     * Display an image, resized (with image width and image height)
     *
     * @param url image url
     * @param width the width of the image
     * @param height the height of the image
     */
    fun setImageFromUrl(url: String, width: Int, height: Int, actionOnLoadFailed: Runnable? = null, actionOnLoadSuccess: Runnable? = null) {
        // The loader always crops URL images to a circle and resizes them to width by height; the
        // callbacks are optional.
        imageLoader.loadImageUrl(url, profileAvatarImage, transformToCircle = true, actionOnLoadFailed = actionOnLoadFailed, actionOnLoadSuccess = actionOnLoadSuccess, newWidth = width, newHeight = height)
    }

    fun setImageDrawable(drawableRes: Int, width: Int, height: Int, transformCircle: Boolean = true) {
        imageLoader.loadDrawableRes(drawableRes, profileAvatarImage, transformToCircle = transformCircle, newWidth = width, newHeight = height)
    }

    /**
     * Show circle border for this view.
     */
    fun showCircleBorder(resource: Int = R.drawable.white_border) {
        profileAvatarImage.setBackgroundResource(resource)
        // The padding insets the image by avatarBorderPadding on each side so the background
        // resource shows around its edge.
        profileAvatarImage.setPadding(avatarBorderPadding, avatarBorderPadding, avatarBorderPadding, avatarBorderPadding)
    }

    /**
     * Hide circle border
     */
    fun hideCircleBorder() {
        // Resource 0 clears the background, and zero padding returns the image to full size.
        profileAvatarImage.setBackgroundResource(0)
        profileAvatarImage.setPadding(0, 0, 0, 0)
    }

    fun displayTick(sizeImage: Int) {
        when (sizeImage) {
            Size.SMALL.value -> {
                // SMALL and MEDIUM share the dimen_12 badge size; only BIG uses dimen_24. Other
                // codes keep the badge's current size but still show it.
                tickIcon.layoutParams.width = tickIconMediumSize
                tickIcon.layoutParams.height = tickIconMediumSize
            }
            Size.MEDIUM.value -> {
                tickIcon.layoutParams.width = tickIconMediumSize
                tickIcon.layoutParams.height = tickIconMediumSize
            }
            Size.BIG.value -> {
                tickIcon.layoutParams.width = tickIconBigSize
                tickIcon.layoutParams.height = tickIconBigSize
            }
        }

        // No method in this class hides the badge again once it is shown.
        tickIcon.visibility = View.VISIBLE
    }
}
