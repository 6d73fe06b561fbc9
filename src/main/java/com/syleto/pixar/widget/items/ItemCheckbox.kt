/*
 * A list item with a checkbox that is checked when the layout's android checked attribute is true,
 * and that flips on every click of the item. The checkbox is hidden while loading and shown again
 * when loading ends, with success or with error. Its checked state can be read, set or watched
 * from code.
 */
package com.syleto.pixar.widget.items

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import com.syleto.pixar.R

open class ItemCheckbox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ItemActionBase(context, attrs, defStyleAttr) {

    /**
     * Looked up once, on first use in init, and cached after that.
     */
    internal val itemCheckbox: CheckBox by lazy<CheckBox> {
        findViewById<CheckBox>(R.id.item_checkbox)
    }

    /**
     * Attributes initialisation
     * If attrs is null, default state will be kept
     */
    init {
        attrs?.let {
            val a =
                context.obtainStyledAttributes(attrs, R.styleable.ItemWithActionWidget, defStyleAttr, 0)
            if (a.getBoolean(R.styleable.ItemWithActionWidget_android_checked, false)) {
                // A missing or false attribute leaves the checkbox unchecked.
                check()
            }
            a.recycle()
        }

        itemCheckbox.visibility = View.VISIBLE
        setOnClickListener { toggle() }
    }

    /**
     * Check the CheckBox.
     * @see ItemCheckbox.uncheck
     */
    fun check() {
        itemCheckbox.isChecked = true
    }

    /**
     * Uncheck the CheckBox.
     * @see ItemCheckbox.check
     */
    fun uncheck() {
        itemCheckbox.isChecked = false
    }

    fun isChecked(): Boolean {
        return itemCheckbox.isChecked
    }

    override fun onStartLoading() {
        // The checkbox stays hidden for the whole loading state. Both stop paths show it again.
        itemCheckbox.visibility = View.GONE
        super.onStartLoading()
    }

    override fun onStopLoadingWithSuccess() {
        super.onStopLoadingWithSuccess()
        itemCheckbox.visibility = View.VISIBLE
    }

    override fun onStopLoadingWithError() {
        super.onStopLoadingWithError()
        itemCheckbox.visibility = View.VISIBLE
    }

    fun toggle() {
        // Changing isChecked calls any listener set through setOnCheckedChangeListener, so a click
        // also reports the new state there.
        itemCheckbox.isChecked = !isChecked()
    }

    override fun setClickListener(clickListener: OnClickListener): ItemActionBase {
        // This replaces the toggling listener from init; each click still flips the checkbox
        // before clickListener runs.
        super.setOnClickListener {
            toggle()
            clickListener.onClick(it)
        }

        return this
    }

    fun setOnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener) {
        itemCheckbox.setOnCheckedChangeListener(listener)
    }

    fun removeOnCheckedChangeListener() {
        itemCheckbox.setOnCheckedChangeListener(null)
    }
}
