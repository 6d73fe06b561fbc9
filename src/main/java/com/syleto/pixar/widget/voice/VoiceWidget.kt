/*
 * A vertical LinearLayout that inflates voice_layout and shows a text line, an illustration and a
 * supporting image. The init block reads the VoiceWidget styleable attributes once and passes each
 * one that is present to the same public setters that callers use later, so XML and code set the
 * widget up the same way. Child views are looked up lazily by id, which works because inflation
 * runs first in init. Images come either from drawable resources or from URLs through a
 * Glide-backed image loader.
 */
package com.syleto.pixar.widget.voice

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat

import com.syleto.android_commons.ui.imageloader.GlideImageLoader
import com.syleto.pixar.R
import com.syleto.pixar.util.resolveStringResource

import timber.log.Timber

import unnamed.ImageLoader

class VoiceWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {
    /**
     * These lookups resolve only after inflate in init has added the children, so reading them any
     * earlier would find no view.
     */
    private val textView: TextView by lazy { findViewById<TextView>(R.id.text) }
    private val illustrationView: ImageView by lazy { findViewById<ImageView>(R.id.illustration) }
    private val supportingImageView: ImageView by lazy { findViewById<ImageView>(R.id.supporting_image) }
    private val supportingImageLayout: FrameLayout by lazy { findViewById<FrameLayout>(R.id.supporting_image_layout) }
    /**
     * The loader is created on the first URL load only, so widgets fed only drawable resources
     * never build it.
     */
    private val imageLoader: ImageLoader by lazy { ImageLoader(GlideImageLoader(context)) }

    init {
        inflate(context, R.layout.voice_layout, this)
        orientation = VERTICAL

        // Every read below happens before recycle at the end of init, after which styleAttributes
        // must not be touched.
        val styleAttributes = context.obtainStyledAttributes(attrs, R.styleable.VoiceWidget, defStyleAttr, 0)

        // Falls back to p_white when no android:background is given.
        setBackgroundColor(
            styleAttributes.getColor(
                R.styleable.VoiceWidget_android_background,
                ContextCompat.getColor(context, R.color.p_white)
            )
        )

        // The hasValue checks keep the -1 defaults from reaching the setters, and a view with no
        // attribute keeps whatever visibility the layout gives it.
        if (styleAttributes.hasValue(R.styleable.VoiceWidget_illustration)) {
            setIllustration(styleAttributes.getResourceId(R.styleable.VoiceWidget_illustration, -1))
        }

        if (styleAttributes.hasValue(R.styleable.VoiceWidget_supporting_image)) {
            setSupportingImage(styleAttributes.getResourceId(R.styleable.VoiceWidget_supporting_image, -1))
        }

        if (styleAttributes.hasValue(R.styleable.VoiceWidget_android_scaleType)) {
            // The stored integer is used directly as an index into ScaleType.values(), so 3
            // selects the fourth enum constant.
            val scaleType = styleAttributes.getInt(R.styleable.VoiceWidget_android_scaleType, -1)

            setIllustrationScaleType(
                ImageView.ScaleType.values()[scaleType]
            )
        }

        // Autosizing is switched on only when the attribute is present and true; false or absent
        // leaves the text size fixed.
        if (styleAttributes.hasValue(R.styleable.VoiceWidget_enableAutosizing)) {
            if (styleAttributes.getBoolean(R.styleable.VoiceWidget_enableAutosizing, false)) {
                doEnableAutosizing()
            }
        }

        // A null result skips setText, so the text view keeps its layout visibility.
        resolveStringResource(styleAttributes, R.styleable.VoiceWidget_text, isInEditMode)
            ?.let { setText(it) }

        styleAttributes.recycle()
    }

    /**
     * The dimension resources are read in pixels, which is why COMPLEX_UNIT_PX is passed, and the
     * text then steps between min and max in granularity increments.
     */
    private fun doEnableAutosizing() {
        val max = resources.getDimensionPixelSize(R.dimen.display1_fontsize)
        val min = resources.getDimensionPixelSize(R.dimen.voice_min_fontsize)
        val granularity = resources.getDimensionPixelSize(R.dimen.voice_granularity_size)

        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, min, max, granularity, TypedValue.COMPLEX_UNIT_PX)
    }

    fun setIllustration(@DrawableRes imageResource: Int) {
        illustrationView.visibility = View.VISIBLE
        illustrationView.setImageResource(imageResource)
    }

    fun setIllustrationScaleType(scaleType: ImageView.ScaleType) {
        illustrationView.scaleType = scaleType
    }

    /**
     * Visibility goes on the wrapping FrameLayout rather than the ImageView, so the whole
     * container appears.
     */
    fun setSupportingImage(@DrawableRes imageResource: Int) {
        supportingImageLayout.visibility = View.VISIBLE
        supportingImageView.setImageResource(imageResource)
    }

    /**
     * The view becomes visible at once, while the image itself comes in later from the loader.
     */
    fun setIllustration(imageUrl: String) {
        illustrationView.visibility = View.VISIBLE

        imageLoader.loadImageUrl(imageUrl, illustrationView)
    }

    fun setSupportingImage(imageUrl: String) {
        supportingImageLayout.visibility = View.VISIBLE

        imageLoader.loadImageUrl(imageUrl, supportingImageView)
    }

    /**
     * Empty text hides the view with GONE so it takes no space, while non-empty text is set before
     * the view is shown.
     */
    fun setText(text: CharSequence) {
        if (text.isNotEmpty()) {
            textView.text = text
            textView.visibility = View.VISIBLE
        } else {
            Timber.e("The text shouldn't be null")
            textView.visibility = View.GONE
        }
    }
}
