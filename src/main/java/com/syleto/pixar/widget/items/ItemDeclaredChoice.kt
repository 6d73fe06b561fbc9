package com.syleto.pixar.widget.items

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import com.syleto.pixar.R

/**
 * When displayLoadingState is set, tapping an unchecked item notifies the listeners
 * and starts the loading state instead of checking the item.
 */
class ItemDeclaredChoice @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ItemCheckbox(context, attrs, defStyleAttr), RadioCheckable, GestureDetector.OnGestureListener {

    private val simpleOnGestureListener = GestureDetector.SimpleOnGestureListener()
    private val itemOnCheckedChangeListeners = mutableListOf<RadioCheckable.OnCheckedChangeListener>()
    private val gestureDetector: GestureDetector
    private var displayLoadingState = false
    /**
     * isItemChecked drives the checkbox. isRadioChecked is only the flag that the group sets and
     * reads. Both start from the checkbox, which ItemCheckbox has checked if the layout asks.
     */
    private var isItemChecked = itemCheckbox.isChecked
    private var isRadioChecked = false

    init {
        gestureDetector = GestureDetector(context, this)

        attrs?.let {
            val a =
                context.obtainStyledAttributes(attrs, R.styleable.ItemWithActionWidget, defStyleAttr, 0)
            displayLoadingState = a.getBoolean(R.styleable.ItemWithActionWidget_displayLoadingState, false)
            a.recycle()
        }

        itemCheckbox.run {
            // The checkbox must not take taps, so touches reach this row's onTouchEvent.
            isClickable = false
            setButtonDrawable(resources.getDrawable(R.drawable.radio_selector))
        }
        isRadioChecked = isItemChecked
    }

    override fun addOnCheckChangeListener(onCheckedChangeListener: RadioCheckable.OnCheckedChangeListener) {
        itemOnCheckedChangeListeners.add(onCheckedChangeListener)
    }

    override fun removeOnCheckChangeListener(onCheckedChangeListener: RadioCheckable.OnCheckedChangeListener) {
        itemOnCheckedChangeListeners.remove(onCheckedChangeListener)
    }

    override fun displayItemChoiceMainInfo() {
        super.displayItemChoiceMainInfo()
    }

    override fun hideItemChoiceMainInfo() {
        super.hideItemChoiceMainInfo()
    }

    override fun setItemChoiceMainInfoText(text: CharSequence?) {
        super.setItemChoiceMainInfoText(text)
    }

    override fun isRadioChecked(): Boolean = isRadioChecked

    //this is specifically for RadioGroup
    override fun setRadioChecked(isRadioChecked: Boolean) {
        this.isRadioChecked = isRadioChecked
    }

    fun isItemDeclaredChecked(): Boolean = isItemChecked

    /**
     * Set the item this instance represents as checked, which will result in a check of the relative radio button,
     * and notify the registered listeners of the change
     */
    fun setChecked(checked: Boolean) {
        // Nothing happens when the value is unchanged, so listeners only hear real changes.
        if (isItemChecked != checked) {
            isItemChecked = checked

            itemCheckbox.isChecked = isItemChecked

            itemOnCheckedChangeListeners.forEach {
                it.onCheckedChanged(this, isItemChecked)
            }
        }
    }

    /**
     * Set state of radioButton without notifying the listeners
     */
    fun checkRadio(checked: Boolean) {
        if (isItemChecked != checked) {
            isItemChecked = checked

            itemCheckbox.isChecked = isItemChecked
        }
    }

    /**
     * Listeners hear the requested state, but isItemChecked is not changed. With false, the
     * checkbox is cleared and hidden.
     */
    private fun setLoading(checked: Boolean) {
        itemOnCheckedChangeListeners.forEach {
            it.onCheckedChanged(this, checked)
        }
        if (checked) {
            onStartLoading()
        } else {
            itemCheckbox.isChecked = false
            itemCheckbox.visibility = View.GONE
        }
    }

    override fun toggleRadio() {
        // The group calls setRadioChecked first; this brings the checkbox to that flag, and does
        // nothing when it already shows it.
        setChecked(isRadioChecked)
    }

    /**
     * super is not called, so View click handling, including the toggling listener from
     * ItemCheckbox, never runs on touch.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return gestureDetector.onTouchEvent(event)
    }

    override fun onShowPress(e: MotionEvent?) {
        simpleOnGestureListener.onShowPress(e)
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        // Taps on a checked item are ignored. It can only be unchecked from code or by the group.
        // Taps while loading, when the item is not clickable, are ignored too.
        if (!isItemChecked && isClickable) {
            if (displayLoadingState) {
                setLoading(true)
            } else {
                setChecked(true)
            }
        }
        return true
    }

    /**
     * Returning true claims the gesture. Otherwise the detector gets no further events and
     * onSingleTapUp never fires.
     */
    override fun onDown(e: MotionEvent): Boolean {
        return true
    }

    override fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent?,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        return simpleOnGestureListener.onFling(e1, e2, velocityX, velocityY)
    }

    override fun onLongPress(e: MotionEvent?) {
        simpleOnGestureListener.onLongPress(e)
    }

    override fun onScroll(
        e1: MotionEvent,
        e2: MotionEvent,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        return false
    }
}
