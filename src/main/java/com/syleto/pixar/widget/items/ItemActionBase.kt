/*
 * A row widget that inflates a fixed layout showing a title, main info, an optional icon, two
 * choice texts and a loading slot. The constructor reads the widget's styled attributes and passes
 * each one through the same setters used at runtime, so every text field hides itself when given
 * null or empty text. Child views are looked up lazily by id, on first use after inflation. The
 * loading methods swap what the loading wrapper holds and toggle clickability. The protected
 * choice-text methods are open so subclasses can change how the choice area reacts.
 */
package com.syleto.pixar.widget.items

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import com.syleto.android_commons.ui.UiUtil
import com.syleto.pixar.R
import com.syleto.pixar.util.resolveStringResource

abstract class ItemActionBase @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Lazy, so findViewById runs on first access, after init has inflated the layout, rather than
     * when the field is constructed.
     */
    val itemInfoTitle: TextView by lazy {
        findViewById<TextView>(R.id.item_info_title)
    }
    val itemInfoMainInfo: TextView by lazy {
        findViewById<TextView>(R.id.item_info_main_info)
    }
    val itemInfoIcon: ImageView by lazy {
        findViewById<ImageView>(R.id.item_info_icon)
    }
    private val itemChoiceMainInfo: TextView by lazy {
        findViewById<TextView>(R.id.item_choice_main_info)
    }
    private val itemChoiceSecondaryInfo: TextView by lazy {
        findViewById<TextView>(R.id.item_choice_secondary_info)
    }
    private val loadingWrapper: LinearLayout by lazy {
        findViewById<LinearLayout>(R.id.loading_wrapper)
    }

    init {

        // Must come before the setters below: their lazy view lookups would find nothing if the
        // layout were not yet inflated into this view.
        inflate(context, R.layout.item_with_action_layout, this)

        // The TypedArray is read by each setter call and released by recycle() at the end of init,
        // so it must not be used after that.
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.ItemWithActionWidget, defStyleAttr, 0)
        setItemInfoTitle(
                title = resolveStringResource(attributes, R.styleable.ItemWithActionWidget_title, isInEditMode)
        )
        setItemInfoMainInfo(
                mainInfo = resolveStringResource(attributes, R.styleable.ItemWithActionWidget_mainInfo, isInEditMode)
        )
        setItemChoiceMainInfoText(
                text = resolveStringResource(attributes, R.styleable.ItemWithActionWidget_choiceMainInfoText, isInEditMode)
        )
        setItemChoiceSecondaryText(
                text = resolveStringResource(attributes, R.styleable.ItemWithActionWidget_choiceSecondaryInfoText, isInEditMode)
        )
        // A resource id of 0 means the icon attribute was not set, so the icon is hidden; any
        // other id is shown through setItemInfoIcon.
        attributes.getResourceId(R.styleable.ItemWithActionWidget_itemWithActionIcon, 0).takeIf {
            it != 0
        }?.let { setItemInfoIcon(it) } ?: hideItemInfoIcon()
        attributes.recycle()
    }

    protected open fun displayItemChoiceMainInfo() {
        itemChoiceMainInfo.visibility = View.VISIBLE
    }

    /**
     * Hides the secondary text as well as the main one, unlike hideItemChoiceSecondaryInfo, which
     * hides only the secondary.
     */
    protected open fun hideItemChoiceMainInfo() {
        itemChoiceMainInfo.visibility = View.GONE
        itemChoiceSecondaryInfo.visibility = View.GONE
    }

    protected open fun setItemChoiceMainInfoText(text: CharSequence?) {
        // Null or "" makes the view GONE and frees its space; "Yes" makes it VISIBLE. The text is
        // assigned either way.
        itemChoiceMainInfo.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        itemChoiceMainInfo.text = text
    }

    protected open fun setItemChoiceMainInfoColor(color: Int) {
        itemChoiceMainInfo.setTextColor(color)
    }

    protected open fun displayItemChoiceSecondaryInfo() {
        itemChoiceSecondaryInfo.visibility = View.VISIBLE
    }

    protected open fun setItemChoiceSecondaryText(text: CharSequence?) {
        itemChoiceSecondaryInfo.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        itemChoiceSecondaryInfo.text = text
    }

    protected open fun hideItemChoiceSecondaryInfo() {
        itemChoiceSecondaryInfo.visibility = View.GONE
    }

    protected open fun strikeItemChoiceSecondaryInfo() {
        // Marks the secondary text by giving it a background drawable; its visibility and text
        // stay as they are.
        itemChoiceSecondaryInfo.setBackgroundResource(R.drawable.stroke_item_choice)
    }

    protected open fun setItemChoiceSecondaryInfoColor(color: Int) {
        itemChoiceSecondaryInfo.setTextColor(color)
    }

    protected open fun setItemChoiceSecondaryInfoEnabled(enabled: Boolean) {
        itemChoiceSecondaryInfo.isEnabled = enabled
    }

    fun setItemInfoIcon(@DrawableRes drawableRes: Int) {
        itemInfoIcon.visibility = View.VISIBLE
        itemInfoIcon.setImageResource(drawableRes)
    }

    fun hideItemInfoIcon() {
        itemInfoIcon.visibility = View.GONE
    }

    fun setItemInfoTitle(title: CharSequence?) {
        itemInfoTitle.text = title
        itemInfoTitle.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    fun setItemInfoColor(color: Int) {
        itemInfoTitle.setTextColor(color)
    }

    fun hideMainInfo() {
        itemInfoMainInfo.visibility = View.GONE
    }

    fun setItemInfoMainInfo(mainInfo: CharSequence?) {
        itemInfoMainInfo.text = mainInfo
        itemInfoMainInfo.visibility = if (mainInfo.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    fun setItemInfoMainInfoColor(color: Int) {
        itemInfoMainInfo.setTextColor(color)
    }

    fun setItemInfoTitleAccessibility(text: String) {
        itemInfoTitle.contentDescription = text
    }

    fun setItemInfoMainInfoAccessibility(text: String) {
        itemInfoMainInfo.contentDescription = text
    }

    fun setItemInfoIconAccessibility(text: String) {
        itemInfoIcon.contentDescription = text
    }

    fun setItemChoiceMainInfoAccessibility(text: String) {
        itemChoiceMainInfo.contentDescription = text
    }

    fun setItemChoiceSecondaryInfoAccessibility(text: String) {
        itemChoiceSecondaryInfo.contentDescription = text
    }

    /**
     * Returns this, so the call can be chained with other calls on the widget.
     */
    open fun setClickListener(clickListener: OnClickListener): ItemActionBase {
        setOnClickListener(clickListener)
        return this@ItemActionBase
    }

    fun removeClickListener(): ItemActionBase {
        setOnClickListener(null)
        return this@ItemActionBase
    }

    open fun onStartLoading() {
        // Shows an indeterminate spinner in the loading wrapper, tinted with the p_green colour
        // through SRC_IN, and stops the row taking clicks.
        ProgressBar(context, null, android.R.attr.progressBarStyle).also {
            it.indeterminateDrawable.setColorFilter(UiUtil.getColor(context, R.color.p_green),
                    PorterDuff.Mode.SRC_IN)
            // Fills the wrapper, so the spinner takes the wrapper's size.
            it.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
            loadingWrapper.addView(it)
        }
        isClickable = false
    }

    open fun onStopLoadingWithSuccess() {
        // Removes the spinner first, so only the check icon stays in the wrapper.
        loadingWrapper.removeAllViews()
        ImageView(context).also {
            it.setImageDrawable(
                    AppCompatResources.getDrawable(context, R.drawable.ic_check_circle_full))
            it.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
            loadingWrapper.addView(it)
        }
        isClickable = true
    }

    open fun onStopLoadingWithError() {
        // Leaves the wrapper empty, with no spinner and no icon, and lets the row take clicks
        // again.
        loadingWrapper.removeAllViews()
        isClickable = true
    }
}
