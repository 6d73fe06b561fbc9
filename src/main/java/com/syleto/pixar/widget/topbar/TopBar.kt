/*
 * Builds a top bar with three horizontal slots (left, centered, right) inflated from a layout, and
 * fills each slot with views built from a list of sealed item descriptions. Each setter clears its
 * slot, then turns every item into an icon, avatar or button view through createView, which
 * dispatches on the item subtype. Icon and avatar sizes come from an ItemSize mapped to dimension
 * resources, each read lazily once per instance; buttons wrap their content. The slots are
 * independent, so calling one setter leaves the other two untouched.
 */
package com.syleto.pixar.widget.topbar

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.syleto.pixar.R
import com.syleto.pixar.widget.button.Button
import com.syleto.pixar.widget.photoitem.PhotoAvatarView
import com.syleto.pixar.widget.topbar.TopBar.TopBarItem.TopBarAvatar
import com.syleto.pixar.widget.topbar.TopBar.TopBarItem.TopBarButton
import com.syleto.pixar.widget.topbar.TopBar.TopBarItem.TopBarIcon

class TopBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Lazy, so each resource is read only when an item of that size is first created; toInt
     * truncates the float pixel value to whole pixels.
     */
    private val smallDimension by lazy {
        context.resources.getDimension(R.dimen.dimen_16).toInt()
    }
    private val mediumDimension by lazy {
        context.resources.getDimension(R.dimen.dimen_24).toInt()
    }
    private val bigDimension by lazy {
        context.resources.getDimension(R.dimen.dimen_32).toInt()
    }

    /**
     * Inflating into this frame makes the three slot layouts its descendants, so the findViewById
     * getters below rely on this running first.
     */
    init {
        inflate(context, R.layout.topbar_layout, this)
    }

    /**
     * Looked up on every call rather than cached; it returns the slot layout from the inflated
     * layout.
     */
    private fun getLeftItemsLayout(): LinearLayout = findViewById(R.id.left_items_layout)

    private fun getCenteredItemsLayout(): LinearLayout = findViewById(R.id.centered_items_layout)

    private fun getRightItemsLayout(): LinearLayout = findViewById(R.id.right_items_layout)

    /**
     * Replaces rather than appends, so an empty list just clears the slot; items are added in list
     * order, so the first item is the slot's first child.
     */
    fun setLeftItems(icons: List<TopBarItem>) {
        getLeftItemsLayout().removeAllViews()
        icons.forEach {
            val view = createView(it)
            getLeftItemsLayout().addView(view)
        }
    }

    fun setCenteredItems(icons: List<TopBarItem>) {
        getCenteredItemsLayout().removeAllViews()
        icons.forEach {
            val view = createView(it)
            getCenteredItemsLayout().addView(view)
        }
    }

    fun setRightItems(icons: List<TopBarItem>) {
        getRightItemsLayout().removeAllViews()
        icons.forEach {
            val view = createView(it)
            getRightItemsLayout().addView(view)
        }
    }

    /**
     * The when is exhaustive over the sealed class, so adding a TopBarItem subtype forces a new
     * branch here.
     */
    private fun createView(topBarItem: TopBarItem): View {
        return when (topBarItem) {
            is TopBarIcon -> createIconView(topBarItem)
            is TopBarAvatar -> createAvatarView(topBarItem)
            is TopBarButton -> createButtonView(topBarItem)
        }
    }

    /**
     * Produces a square view whose side comes from the item size; CENTER_CROP fills that square
     * and crops any excess of the drawable.
     */
    private fun createIconView(topBarIcon: TopBarIcon): View {
        val dimension = getItemDimensions(topBarIcon.size)

        return AppCompatImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            layoutParams = LinearLayout.LayoutParams(dimension, dimension)
            setImageResource(topBarIcon.resource)
            setOnClickListener(topBarIcon.onClickListener)
        }
    }

    private fun createAvatarView(topBarAvatar: TopBarAvatar): View {
        val dimension = getItemDimensions(topBarAvatar.size)

        return PhotoAvatarView(context).apply {
            layoutParams = LinearLayout.LayoutParams(dimension, dimension)
            // A one-pixel padding on every side leaves room for the grey border background to show
            // around the image, which is requested at the same pixel size as the view.
            setPadding(1, 1, 1, 1)
            setImageFromUrl(topBarAvatar.url, dimension, dimension)
            setBackgroundResource(R.drawable.grey_border)
            setOnClickListener(topBarAvatar.onClickListener)
        }
    }

    private fun createButtonView(topBarButton: TopBarButton): View {
        // Wrapping the context in the tertiary button style makes the new button take its styling
        // from that theme.
        return Button(ContextThemeWrapper(context, R.style.Pixar_Widget_Button_Tertiary), null, 0).apply {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            text = topBarButton.text
            // textColor is a color resource id; it is resolved here and applied as one color for
            // every state.
            setTextColor(ColorStateList.valueOf(ContextCompat.getColor(this.context, topBarButton.textColor)))
            setOnClickListener(topBarButton.onClickListener)
        }
    }

    /**
     * For example, SMALL resolves to the dimen_16 resource in pixels, through the lazy field
     * above.
     */
    private fun getItemDimensions(size: ItemSize): Int {
        return when (size) {
            ItemSize.SMALL -> smallDimension
            ItemSize.MEDIUM -> mediumDimension
            ItemSize.BIG -> bigDimension
        }
    }

    enum class ItemSize {
        SMALL,
        MEDIUM,
        BIG
    }

    /**
     * Only describes items; TopBar turns each one into a view, and a null listener leaves no click
     * handler set.
     */
    sealed class TopBarItem {
        data class TopBarIcon(@DrawableRes val resource: Int,
                              val size: ItemSize,
                              val onClickListener: View.OnClickListener? = null) : TopBarItem()

        data class TopBarAvatar(val url: String,
                                val size: ItemSize,
                                val onClickListener: View.OnClickListener? = null) : TopBarItem()

        data class TopBarButton(val text: String,
                                @ColorRes
                                val textColor: Int,
                                val onClickListener: View.OnClickListener? = null) : TopBarItem()
    }
}
