/*
 * Forwards requests to load an image, from a drawable resource or a URL, into an ImageView on to
 * the injected ImageLoaderStrategy, passing every option through unchanged. The class keeps no
 * state besides the strategy, so caching, placeholder handling and callback timing are decided by
 * that strategy.
 */
package unnamed

import android.widget.ImageView

import com.syleto.android_commons.ui.imageloader.ImageLoaderStrategy

class ImageLoader(val imageLoaderStrategy: ImageLoaderStrategy) {

    /**
     * Defaults are applied here, not by the strategy: omitted options reach it as null, with
     * withCache true and the other flags false.
     */
    fun loadDrawableRes(id: Int,
                        view: ImageView,
                        placeholder: Int? = null,
                        withCache: Boolean = true,
                        errorResource: Int? = null,
                        withCenterCrop : Boolean = false,
                        withCenterInside : Boolean = false,
                        actionOnLoadFailed : Runnable? = null,
                        actionOnLoadSuccess : Runnable? = null,
                        transformToCircle: Boolean = false,
                        newWidth: Int? = null,
                        newHeight: Int? = null) {
        // Arguments are passed by position, so their order must match the strategy's parameter
        // list; swapping withCenterCrop and withCenterInside would still compile.
        imageLoaderStrategy.loadDrawableRes(id, view, placeholder, withCache, errorResource, withCenterCrop, withCenterInside, actionOnLoadFailed, actionOnLoadSuccess,transformToCircle, newWidth, newHeight)
    }


    /**
     * Takes the same options and defaults as loadDrawableRes, but names the image by a URL string
     * instead of a resource id.
     */
    fun loadImageUrl(url: String,
                     view: ImageView,
                     placeholder: Int? = null,
                     withCache: Boolean = true,
                     errorResource: Int? = null,
                     withCenterCrop : Boolean = false,
                     withCenterInside : Boolean = false,
                     actionOnLoadFailed : Runnable? = null,
                     actionOnLoadSuccess : Runnable? = null,
                     transformToCircle: Boolean = false,
                     newWidth: Int? = null,
                     newHeight: Int? = null) {
        imageLoaderStrategy.loadImageUrl(url, view, placeholder, withCache, errorResource,withCenterCrop, withCenterInside, actionOnLoadFailed,actionOnLoadSuccess, transformToCircle, newWidth, newHeight )
    }
}
