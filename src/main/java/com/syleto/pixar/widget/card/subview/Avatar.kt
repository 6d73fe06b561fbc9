/*
 * Image source for an avatar: either a remote URL or a drawable resource.
 */
package com.syleto.pixar.widget.card.subview

import androidx.annotation.DrawableRes

sealed class Avatar {
    data class UrlAvatar(val url: String) : Avatar()
    data class DrawableAvatar(@DrawableRes val drawableRes: Int) : Avatar()
}
