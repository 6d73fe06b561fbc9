package com.syleto.pixar.widget.items

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.syleto.android_commons.ui.UiUtil
import com.syleto.pixar.R

/**
 * A {@link ItemDeclaredChoiceGroup} should be used to wrap a group of {@link ItemDeclaredChoice} and act as a
 * RadioGroup.
 *
 * This grouping enables to mutually exclude several {@link ItemDeclaredChoice} with radio buttons.
 */
open class ItemDeclaredChoiceGroup @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var onCheckedChangeListener: OnCheckedChangeListener? = null
    /**
     * Set while the group changes a child itself, so CheckedStateTracker ignores the notifications
     * that change causes.
     */
    private var protectFromCheckedChange = false
    private var checkedId = View.NO_ID
    /**
     * Maps child id to view. It is filled as children are added and on lookup, and cleared on
     * removal.
     */
    private val childViewsMap = HashMap<Int, View>()
    private var childOnCheckedChangeListener: RadioCheckable.OnCheckedChangeListener? = null
    private var passThroughListener: PassThroughHierarchyChangeListener? = null

    /**
     * Initialises preset checked choice if any, set default orientation to vertical
     * and other attributes.
     */
    init {
        // retrieve selected radio button as requested by the user in the
        // XML layout file
        attrs?.let {
            val attributes = context.obtainStyledAttributes(attrs, R.styleable.ItemDeclaredChoiceGroup, defStyleAttr, 0)
            // Id of the child to check once inflation finishes.
            checkedId = attributes.getResourceId(
                R.styleable.ItemDeclaredChoiceGroup_selectedValue,
                View.NO_ID)
            attributes.recycle()
        }

        orientation = VERTICAL
        childOnCheckedChangeListener = CheckedStateTracker()
        passThroughListener = PassThroughHierarchyChangeListener()
        // Installed through super because this class's override only stores the caller's listener.
        super.setOnHierarchyChangeListener(passThroughListener)
    }

    /**
     * When a checked [RadioCheckable] child is added, it becomes the checked item of the group.
     */
    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        if (child is RadioCheckable) {
            // This runs before super.addView, so CheckedStateTracker is not yet attached to the
            // child and its toggleRadio is not seen by the tracker. The child gets its id and its
            // childViewsMap entry here, as onChildViewAdded would, so the listener can be given it.
            if (child.isRadioChecked()) {
                if (child.id == View.NO_ID) child.id = UiUtil.generateViewId()
                childViewsMap[child.id] = child
                protectFromCheckedChange = true
                if (checkedId != View.NO_ID) {
                    setCheckedStateForView(checkedId, false)
                }
                protectFromCheckedChange = false
                setCheckedId(child.id, true)
                child.toggleRadio()
            }
        }
        super.addView(child, index, params)
    }

    override fun setOnHierarchyChangeListener(listener: OnHierarchyChangeListener) {
        // the user listener is delegated to our pass-through listener
        passThroughListener?.let { it.mOnHierarchyChangeListener = listener }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // checks the appropriate pair if any on inflation of the parent view
        if (checkedId != View.NO_ID) {
            protectFromCheckedChange = true
            setCheckedStateForView(checkedId, true)
            protectFromCheckedChange = false

            // checkedId already equals this id, so setCheckedId returns without notifying the
            // listener.
            setCheckedId(checkedId, true)
        }
    }

    /**
     * notifies the delegated listener of any change when a child item is checked
     * @param id defines the checked resource id of the concerned child view
     */
    private fun setCheckedId(id: Int, isChecked: Boolean) {
        // The listener is notified only when the id changes. View.NO_ID is never a key of
        // childViewsMap, so a cleared check reports no item.
        if (checkedId != id) {
            checkedId = id
            onCheckedChangeListener?.run {
                val checked = childViewsMap[id]

                onCheckedChanged(this@ItemDeclaredChoiceGroup, checked, isChecked, checkedId)
            }
        }
    }

    override fun checkLayoutParams(p: ViewGroup.LayoutParams): Boolean {
        return p is LinearLayout.LayoutParams
    }

    /**
     * <p>Clears the checked RadioButton inside the ItemDeclaredChoiceGroup.</p>
     */
    fun clearCheck() {
        check(View.NO_ID)
    }

    /**
     * Sets the selection to the radio button whose identifier is passed in
     * parameter. Using -1 as the selection identifier clears the selection;
     * such an operation is equivalent to invoking [clearCheck].
     * @param id the unique id of the radio button to select in this group
     *
     */
    fun check(id: Int) {
        // don't even bother
        if (id != View.NO_ID && id == checkedId) {
            return
        }

        // Not wrapped in protectFromCheckedChange, so each toggleRadio here also reaches
        // CheckedStateTracker.
        if (checkedId != View.NO_ID) {
            setCheckedStateForView(checkedId, false)
        }

        if (id != View.NO_ID) {
            setCheckedStateForView(id, true)
        }
        setCheckedId(id, true)
    }

    /**
     * sets the checked state of a specific child view
     */
    private fun setCheckedStateForView(viewId: Int, checked: Boolean) {
        // Falls back to a search of the whole subtree and caches the hit. Ids that are not found
        // or not RadioCheckable are ignored.
        var checkedView: View? = childViewsMap[viewId]
        if (checkedView == null) {
            checkedView = findViewById(viewId)
            if (checkedView != null) {
                childViewsMap[viewId] = checkedView
            }
        }
        if ((checkedView is RadioCheckable)) {
            // setRadioChecked only stores the flag. toggleRadio then brings the displayed state to
            // it.
            checkedView.setRadioChecked(checked)
            checkedView.toggleRadio()
        }
    }

    override fun generateLayoutParams(attrs: AttributeSet): LinearLayout.LayoutParams {
        return LinearLayout.LayoutParams(context, attrs)
    }

    /**
     * Register a callback to be invoked when the checked RadioCheckable_thumb changes in this group.
     * @param onCheckedChangeListener the callback to call on checked state change
     */
    fun setOnCheckedChangeListener(onCheckedChangeListener: OnCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener
    }

    fun getOnCheckedChangeListener(): OnCheckedChangeListener {
        return onCheckedChangeListener ?:throw NullPointerException()
    }

    interface OnCheckedChangeListener {
        /**
         * This method is called whenever the checked RadioCheckable_thumb changes in this
         * group . This will trigger when a {@link ItemDeclaredChoice)} is
         * checked or unchecked.
         *
         * @param itemDeclaredChoiceGroup the group in which the checked radio button has changed
         * @param itemDeclaredChoice the item which has requested a new change of state, null when the check is cleared
         * @param isChecked the new state requested for the [ItemDeclaredChoice]
         * @param checkedId the unique identifier of the radio button that has changed status
         */
        fun onCheckedChanged(
                itemDeclaredChoiceGroup: View,
                itemDeclaredChoice: View?,
                isChecked: Boolean,
                checkedId: Int
        )
    }

    /**
     * <p>A pass-through listener acts upon the events and dispatches them
     * to another listener. This allows the table layout to set its own internal
     * hierarchy change listener without preventing the user to setup his.</p>
     */
    private inner class PassThroughHierarchyChangeListener :
            ViewGroup.OnHierarchyChangeListener {
        internal var mOnHierarchyChangeListener: ViewGroup.OnHierarchyChangeListener? = null

        /**
         * When the hierarchy changes, the radio group must be notified to
         * apply the correct change on child RadioCheckable_thumb.
         */
        override fun onChildViewAdded(parent: View, child: View) {
            if (parent is ItemDeclaredChoiceGroup && child is RadioCheckable) {
                var childId = child.id
                // Children without an id get a generated one, so they can be keyed in
                // childViewsMap and reported as checkedId.
                if (childId == View.NO_ID) {
                    childId = UiUtil.generateViewId()
                    child.id = childId
                }
                child.addOnCheckChangeListener(childOnCheckedChangeListener!!)
                childViewsMap[childId] = child
            }

            // The caller's listener runs after the group's own bookkeeping.
            if (mOnHierarchyChangeListener != null) {
                mOnHierarchyChangeListener!!.onChildViewAdded(parent, child)
            }
        }

        /**
         * Avoids dead references by removing listener of child views of the radioGroup if specified.
         */
        override fun onChildViewRemoved(parent: View, child: View) {
            if (parent is ItemDeclaredChoiceGroup && child is RadioCheckable) {
                child.removeOnCheckChangeListener(childOnCheckedChangeListener!!)
            }
            // Removes the entry for any child, RadioCheckable or not.
            childViewsMap.remove(child.id)

            if (mOnHierarchyChangeListener != null) {
                mOnHierarchyChangeListener!!.onChildViewRemoved(parent, child)
            }
        }
    }

    /**
     * callback of click made to [ItemDeclaredChoice] instances within the [ItemDeclaredChoiceGroup]
     */
    private inner class CheckedStateTracker : RadioCheckable.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: View, isChecked: Boolean) {
            // prevents triggering check events within another check event
            if (protectFromCheckedChange) {
                return
            }

            protectFromCheckedChange = true
            // The previous child is unchecked under protection, so its notification is ignored.
            if (checkedId != View.NO_ID) {
                setCheckedStateForView(checkedId, false)
            }
            protectFromCheckedChange = false
            val id = buttonView.id
            // isChecked is not used. The notifying child becomes checkedId and is reported as
            // checked.
            setCheckedId(id, true)
        }
    }
}
