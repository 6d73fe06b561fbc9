/*
 * A list item widget that styles its title, main info and secondary info by a recommendation
 * level, and can be greyed out and restored. The constructor reads the recommended attribute, runs
 * one display method for it, then applies any secondary text. The display, disable and enable
 * methods all write colours through the same base-class views and setters, so whichever runs last
 * decides the look. During loading the arrow is hidden, and only an error end can bring it back.
 */
package com.syleto.pixar.widget.items

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import com.syleto.pixar.R
import com.syleto.pixar.util.resolveStringResource

class ItemsChoice : ItemNavigate {

    /**
     * Values of the recommended attribute; any other integer matches no branch of the when below,
     * so no recommendation style is applied.
     */
    companion object {
        private const val YES = 0
        private const val YES_WITH_INFO = 1
        private const val NO = 2
        private const val NEUTRAL = 3
    }

    /**
     * Looked up on first use and then cached, so later calls do not search the view tree again.
     */
    private val itemChoiceArrow: ImageView by lazy { findViewById<ImageView>(R.id.item_info_arrow) }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // The arrow is shown whether or not attributes are given, unless arrowVisibility hid it.
        if (isArrowVisible) itemChoiceArrow.visibility = VISIBLE
        if (attrs != null) {
            // Style attributes are read only when XML attributes are given; a view built in code
            // keeps the base class's look.
            val a = context.obtainStyledAttributes(attrs, R.styleable.ItemWithActionWidget, defStyleAttr, 0)
            // A missing attribute falls back to NEUTRAL, so a plain item gets a midnight green
            // title at 18sp.
            when (a.getInt(R.styleable.ItemWithActionWidget_recommended, NEUTRAL)) {
                YES -> displayAsRecommended()
                YES_WITH_INFO -> displayAsRecommendedWithInfo()
                NO -> displayAsNotRecommended()
                NEUTRAL -> displayAsNeutral()
            }
            // Read before recycle, since a recycled TypedArray can't be queried; a null result
            // leaves the secondary text untouched.
            val itemSecondaryInfoText = a.resolveStringResource(R.styleable.ItemWithActionWidget_choiceSecondaryInfoText, isInEditMode)
            a.recycle()
            itemSecondaryInfoText?.let { setItemChoiceSecondaryText(it) }
        }
    }

    /**
     * Each override down to strikeItemChoiceSecondaryInfo only forwards to the base
     * implementation.
     */
    override fun displayItemChoiceMainInfo() {
        super.displayItemChoiceMainInfo()
    }

    override fun hideItemChoiceMainInfo() {
        super.hideItemChoiceMainInfo()
    }

    override fun setItemChoiceMainInfoText(mainInfo: CharSequence?) {
        super.setItemChoiceMainInfoText(mainInfo)
    }

    override fun displayItemChoiceSecondaryInfo() {
        super.displayItemChoiceSecondaryInfo()
    }

    override fun setItemChoiceSecondaryText(secondaryInfo: CharSequence?) {
        super.setItemChoiceSecondaryText(secondaryInfo)
    }

    override fun hideItemChoiceSecondaryInfo() {
        super.hideItemChoiceSecondaryInfo()
    }

    override fun strikeItemChoiceSecondaryInfo() {
        super.strikeItemChoiceSecondaryInfo()
    }

    /**
     * Changes only the title, so main and secondary info keep whatever colour they had before.
     */
    fun displayAsRecommended() {
        itemInfoTitle.setTextColor(ContextCompat.getColor(context, R.color.p_blue))
        itemInfoTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
    }

    /**
     * Not recommended and neutral share the 18sp size and differ only in shade; recommended uses
     * 22sp.
     */
    fun displayAsNotRecommended() {
        itemInfoTitle.setTextColor(ContextCompat.getColor(context, R.color.p_light_midnight_green))
        itemInfoTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        setItemChoiceMainInfoColor(ContextCompat.getColor(context, R.color.p_light_midnight_green))
    }

    fun displayAsNeutral() {
        itemInfoTitle.setTextColor(ContextCompat.getColor(context, R.color.p_midnight_green))
        itemInfoTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        setItemChoiceMainInfoColor(ContextCompat.getColor(context, R.color.p_midnight_green))
    }

    /**
     * Like displayAsRecommended, but also colours main and secondary info blue.
     */
    fun displayAsRecommendedWithInfo() {
        itemInfoTitle.setTextColor(ContextCompat.getColor(context, R.color.p_blue))
        itemInfoTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
        setItemChoiceMainInfoColor(ContextCompat.getColor(context, R.color.p_blue))
        setItemChoiceSecondaryInfoColor(ContextCompat.getColor(context, R.color.p_blue))
    }

    /**
     * Greys every text and both icon tints, then turns off secondary info and the view itself.
     */
    fun disableItem() {
        itemInfoTitle.setTextColor(ContextCompat.getColor(context, R.color.colorDisabled))
        itemInfoMainInfo.setTextColor(ContextCompat.getColor(context, R.color.colorDisabled))
        setItemChoiceMainInfoColor(ContextCompat.getColor(context, R.color.colorDisabled))
        setItemChoiceSecondaryInfoColor(ContextCompat.getColor(context, R.color.colorDisabled))
        ImageViewCompat.setImageTintList(itemChoiceArrow,
                ColorStateList.valueOf(ContextCompat.getColor(context,
                        R.color.colorDisabled)))
        ImageViewCompat.setImageTintList(itemInfoIcon,
                ColorStateList.valueOf(ContextCompat.getColor(context,
                        R.color.colorDisabled)))
        setItemChoiceSecondaryInfoEnabled(false)
        isEnabled = false
    }

    /**
     * Restores fixed neutral colours rather than the earlier recommendation style, and leaves text
     * size alone: a recommended item comes back with a midnight green title still at 22sp.
     */
    fun enableItem() {
        itemInfoTitle.setTextColor(ContextCompat.getColor(context,
                R.color.p_midnight_green))
        itemInfoMainInfo.setTextColor(ContextCompat.getColor(context, R.color.p_light_midnight_green))
        setItemChoiceMainInfoColor(ContextCompat.getColor(context,
                R.color.p_midnight_green))
        setItemChoiceSecondaryInfoColor(ContextCompat.getColor(context, R.color.p_light_midnight_green))
        ImageViewCompat.setImageTintList(itemChoiceArrow,
                ColorStateList.valueOf(ContextCompat.getColor(context,
                        R.color.p_light_midnight_green)))
        ImageViewCompat.setImageTintList(itemInfoIcon,
                ColorStateList.valueOf(ContextCompat.getColor(context,
                        R.color.p_light_midnight_green)))
        setItemChoiceSecondaryInfoEnabled(true)
        isEnabled = true
    }

    /**
     * The arrow is hidden before the base class starts loading. Of the two overrides, only
     * onStopLoadingWithError shows it again, and only if it was requested.
     */
    override fun onStartLoading() {
        itemChoiceArrow.visibility = View.GONE
        super.onStartLoading()
    }

    override fun onStopLoadingWithError() {
        super.onStopLoadingWithError()
        if (isArrowVisible) itemChoiceArrow.visibility = View.VISIBLE
    }
}
