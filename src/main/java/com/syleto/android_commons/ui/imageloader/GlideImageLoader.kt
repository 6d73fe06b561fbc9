package com.syleto.android_commons.ui.imageloader

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.signature.ObjectKey
import timber.log.Timber

/**
 * [GlideImageLoader] is the Glide implementation of [ImageLoaderStrategy].
 */
class GlideImageLoader(val context: Context) : ImageLoaderStrategy {

    /**
     * loadImageUrl loads the image from the server.
     * @param url, the endpoint URL of the image on the server
     * @param view, the ImageView to be filled
     * @param placeholder, the image to be displayed while the network request is loading the image
     * @param withCache, set this to 'true' if you want to cache the image for this ImageView and to 'false' otherwise
     * @param errorResource, the image resource to be displayed if the image failed to load
     * @param withCenterCrop, when this is 'true', the image will be scaled to fill the bounds of its container and the excess bounds cropped
     * @param withCenterInside, when this is 'true', the AppCompatImageView will be scaled down or to be the  same size as the display bounds
     * @param actionOnLoadFailed, the action to execute once the image has failed to load (like hiding the view)
     * @param actionOnLoadSuccess, the action to execute once the image has succeeded to load (like showing the view)
     * @param transformToCircle, when this is 'true', the image will be cropped to circle
     * @param newWidth and @param newHeight, the new width and height for this image
     *
     */
    override fun loadImageUrl(
            url: String,
            view: ImageView,
            placeholder: Int?,
            withCache: Boolean,
            errorResource: Int?,
            withCenterCrop: Boolean,
            withCenterInside: Boolean,
            actionOnLoadFailed: Runnable?,
            actionOnLoadSuccess: Runnable?,
            transformToCircle: Boolean,
            newWidth: Int?,
            newHeight: Int?
    ) {
        // The request is bound to the constructor's context, so it follows that context's
        // lifecycle rather than the view's.
        Glide.with(context)
                .load(url)
                .apply {
                    // The results of these apply calls are discarded; they take effect because the
                    // builder is changed in place.
                    if (transformToCircle)
                        // A center crop or center inside set later in addOptions replaces this
                        // circle crop.
                        apply(RequestOptions().circleCrop())
                    // The size override needs both dimensions; a width without a height, or the
                    // reverse, is ignored.
                    newWidth?.let {
                        newHeight?.let {
                            apply(RequestOptions().override(newWidth, newHeight))
                        }
                    }
                }
                .addOptions(placeholder, withCache, errorResource, withCenterCrop, withCenterInside, actionOnLoadFailed, actionOnLoadSuccess)
                .into(view)
    }

    /**
     * loadDrawableRes loads the image from the client.
     * @param id, the drawable resource id (R.drawable..) of the image
     * @param view, the ImageView to be filled
     * @param placeholder, the image to be displayed while the image is being loaded
     * @param withCache, set this to 'true' if you want to cache the image for this ImageView and to 'false' otherwise
     * @param errorResource, the image resource to be displayed if the image failed to be loaded
     * @param withCenterCrop, when this is 'true', the image will be scaled to fill the bounds of its container and the excess bounds cropped
     * @param withCenterInside, when this is 'true', the AppCompatImageView will be scaled down or to be the  same size as the display bounds
     * @param actionOnLoadFailed, the action to execute once the image has failed to load (like hiding the view)
     * @param actionOnLoadSuccess, the action to execute once the image has succeeded to load (like showing the view)
     * @param transformToCircle, when this is 'true', the image will be cropped to circle
     * @param newWidth and @param newHeight, the new width and height for this image
     */

    override fun loadDrawableRes(
            id: Int,
            view: ImageView,
            placeholder: Int?,
            withCache: Boolean,
            errorResource: Int?,
            withCenterCrop: Boolean,
            withCenterInside: Boolean,
            actionOnLoadFailed: Runnable?,
            actionOnLoadSuccess: Runnable?,
            transformToCircle: Boolean, newWidth: Int?,
            newHeight: Int?
    ) {
        // Same steps as loadImageUrl, with a drawable resource id as the model.
        Glide.with(context)
                .load(id)
                .apply {
                    if (transformToCircle)
                        apply(RequestOptions().circleCrop())
                    newWidth?.let {
                        newHeight?.let {
                            apply(RequestOptions().override(newWidth, newHeight))
                        }
                    }
                }
                .addOptions(placeholder, withCache, errorResource, withCenterCrop, withCenterInside, actionOnLoadFailed, actionOnLoadSuccess)
                .into(view)
    }

    /**
     * Order matters for transformations: center inside is applied after center crop, so it wins
     * when both are true.
     */
    fun RequestBuilder<Drawable>.addOptions(placeholder: Int?, withCache: Boolean, errorResource: Int?, withCenterCrop: Boolean, withCenterInside: Boolean, actionOnLoadFailed: Runnable?, actionOnLoadSuccess: Runnable?): RequestBuilder<Drawable> {
        this.addPlaceholder(placeholder)
        this.addErrorResource(errorResource)
        this.removeCache(withCache)
        this.addCenterCrop(withCenterCrop)
        this.addCenterInside(withCenterInside)
        this.addListener(actionOnLoadFailed, actionOnLoadSuccess)
        return this
    }

    private fun RequestBuilder<Drawable>.addListener(actionOnLoadFailed: Runnable?, actionOnLoadSuccess: Runnable?) {
        // No listener is installed unless at least one callback is given; listener() replaces any
        // earlier one on this builder.
        if (actionOnLoadFailed != null || actionOnLoadSuccess != null) {
            this.listener(object : RequestListener<Drawable> {
                override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                    actionOnLoadSuccess?.run()
                    // Returning false lets Glide still deliver the image to the target.
                    return false
                }

                override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                    // The failure is logged before the caller's action runs.
                    Timber.e(e, "Image not loaded")
                    actionOnLoadFailed?.run()
                    // Returning false lets Glide still show the error resource on the view.
                    return false
                }
            })
        }
    }


    private fun RequestBuilder<Drawable>.addCenterInside(withCenterInside: Boolean) {
        if (withCenterInside)
            this.apply(RequestOptions().centerInside())
    }

    private fun RequestBuilder<Drawable>.addCenterCrop(withCenterCrop: Boolean) {
        if (withCenterCrop)
            this.apply(RequestOptions().centerCrop())
    }

    private fun RequestBuilder<Drawable>.removeCache(withCache: Boolean) {
        if (!withCache)
            // A timestamp signature gives every call its own cache key, so calls at 1000 and 1001
            // ms never share an entry, and the next two options keep the result out of both
            // caches.
            this.apply(
                    RequestOptions
                            .signatureOf(ObjectKey(System.currentTimeMillis().toString()))
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
            )
    }

    private fun RequestBuilder<Drawable>.addErrorResource(errorResource: Int?) {
        if (errorResource != null)
            this.apply(RequestOptions().error(errorResource))
    }

    private fun RequestBuilder<Drawable>.addPlaceholder(placeholder: Int?) {
        if (placeholder != null)
            this.apply(RequestOptions().placeholder(placeholder))
    }
}
