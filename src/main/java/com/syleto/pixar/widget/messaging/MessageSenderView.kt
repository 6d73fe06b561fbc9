/*
 * Shows a message sender's avatar and name, and flips them to one side or the other depending on
 * who sent the message. Two ConstraintSets are built once in init from the freshly inflated root:
 * one keeps the layout as inflated, the other mirrors it. displayAsYour and displayAsTheir each
 * apply one whole set to the root, so a reused view can switch sides any number of times. The
 * avatar and name setters work the same on either side.
 */
package com.syleto.pixar.widget.messaging

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.syleto.android_commons.ui.lazyView
import com.syleto.pixar.R
import com.syleto.pixar.widget.photoitem.PhotoAvatarView

class MessageSenderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val rootLayout: ConstraintLayout by lazyView(R.id.message_sender_root)
    private val senderAvatarView: PhotoAvatarView by lazyView(R.id.sender_avatar)
    private val senderNameView: TextView by lazyView(R.id.sender_name)

    private lateinit var constraintSetTheirs: ConstraintSet
    private lateinit var constraintSetYours: ConstraintSet

    init {
        inflate(context, R.layout.message_sender_layout, this)

        // This snapshot is taken before any change, so displayAsTheir can restore the inflated
        // constraints even after displayAsYour has run.
        constraintSetTheirs = ConstraintSet().apply { clone(rootLayout) }
        // Mirrors the layout: avatar anchored to the end, name placed before it
        constraintSetYours = ConstraintSet().apply {
            clone(rootLayout)
            // The START link must be cleared first; with both START and END constraints set,
            // ConstraintLayout centres the avatar between the edges instead of pinning it to the
            // end.
            clear(R.id.sender_avatar, ConstraintSet.START)
            connect(
                R.id.sender_avatar,
                ConstraintSet.END,
                R.id.message_sender_root,
                ConstraintSet.END
            )
            clear(R.id.sender_name, ConstraintSet.START)
            connect(R.id.sender_name, ConstraintSet.END, R.id.sender_avatar, ConstraintSet.START)
        }
    }

    fun displayAsYour(): MessageSenderView {
        this.constraintSetYours.applyTo(this.rootLayout)
        return this
    }

    fun displayAsTheir(): MessageSenderView {
        this.constraintSetTheirs.applyTo(this.rootLayout)
        return this
    }

    fun setAvatarUrl(url: String): MessageSenderView {
        this.senderAvatarView.setImageFromUrl(
            url = url,
            size = PhotoAvatarView.Size.SMALL.value,
            withTick = false
        )
        return this
    }

    fun setAvatarDrawable(@DrawableRes drawable: Int): MessageSenderView {
        // Both avatar sources use the SMALL size and no tick, so the sender row looks the same
        // whichever source is set.
        senderAvatarView.setImageDrawable(drawableRes = drawable, size = PhotoAvatarView.Size.SMALL.value, withTick = false)
        return this
    }

    fun setName(name: String): MessageSenderView {
        this.senderNameView.text = name
        return this
    }
}
