/*
 * Draws a circular user marker as an image view that can show a drawable resource, a ready
 * Drawable, or an image fetched from a URL. Every path sets the same grey circle background with a
 * blue border. A placeholder resource gets the larger dimen_6 inset and real images get dimen_2,
 * so a placeholder icon sits smaller inside the ring. URL loading goes through an ImageLoader
 * built around a GlideImageLoader on first use.
 */
package com.syleto.pixar.widget.map

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView

import com.syleto.android_commons.ui.imageloader.GlideImageLoader
import com.syleto.pixar.R

import unnamed.ImageLoader

class UserPin @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val imageLoader by lazy {
        ImageLoader(GlideImageLoader(context))
    }

    private val paddingPlaceholder by lazy {
        context.resources.getDimension(R.dimen.dimen_6).toInt()
    }

    private val padding by lazy {
        context.resources.getDimension(R.dimen.dimen_2).toInt()
    }

    fun loadPlaceHolderImage(@DrawableRes resourceId: Int) {
        setPadding(paddingPlaceholder, paddingPlaceholder, paddingPlaceholder, paddingPlaceholder)
        setImageResource(resourceId)
        setBackgroundResource(R.drawable.bg_grey_circle_border_blue)
    }

    fun loadImageDrawable(drawable: Drawable) {
        setPadding(padding, padding, padding, padding)
        setImageDrawable(drawable)
        setBackgroundResource(R.drawable.bg_grey_circle_border_blue)
    }

    fun loadImageUrl(url: String,
                     onLoadSuccess: (() -> Unit)? = null,
                     onLoadFailed: (() -> Unit)? = null) {
        setPadding(padding, padding, padding, padding)
        setBackgroundResource(R.drawable.bg_grey_circle_border_blue)
        // The Kotlin lambdas are wrapped as Runnable to match the loader's callback parameters,
        // and a null lambda stays null.
        val actionOnLoadSuccess = onLoadSuccess?.let { Runnable { it() } }
        val actionOnLoadFailed = onLoadFailed?.let { Runnable { it() } }
        // The requested size is the view's current width and height, which are 0 if this runs
        // before the view is laid out.
        imageLoader.loadImageUrl(
                url,
                this,
                actionOnLoadFailed = actionOnLoadFailed, actionOnLoadSuccess = actionOnLoadSuccess,
                withCenterInside = true,
                newWidth = width,
                newHeight = height
        )
    }
}
