package com.syleto.android_commons.ui.imageloader

import android.widget.ImageView

/**
 * [ImageLoaderStrategy] is an interface to implement to load image in all your modules.
 */
interface ImageLoaderStrategy {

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
    fun loadImageUrl(
            url: String,
            view: ImageView,
            placeholder: Int? = null,
            withCache: Boolean = true,
            errorResource: Int? = null,
            withCenterCrop: Boolean = false,
            withCenterInside: Boolean = false,
            actionOnLoadFailed: Runnable? = null,
            actionOnLoadSuccess: Runnable? = null,
            transformToCircle: Boolean = false,
            newWidth: Int? = null,
            newHeight: Int? = null
    )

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

    fun loadDrawableRes(
            id: Int,
            view: ImageView,
            placeholder: Int? = null,
            withCache: Boolean = true,
            errorResource: Int? = null,
            withCenterCrop: Boolean = false,
            withCenterInside: Boolean = false,
            actionOnLoadFailed: Runnable? = null,
            actionOnLoadSuccess: Runnable? = null,
            transformToCircle: Boolean = false,
            newWidth: Int? = null,
            newHeight: Int? = null
    )
}
