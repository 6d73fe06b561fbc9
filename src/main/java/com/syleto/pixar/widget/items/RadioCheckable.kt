/*
 * Checkable extended with add and remove listeners, each told the view and its new checked state.
 */
package com.syleto.pixar.widget.items

import android.view.View

interface RadioCheckable : Checkable {

    fun addOnCheckChangeListener(onCheckedChangeListener: OnCheckedChangeListener)

    fun removeOnCheckChangeListener(onCheckedChangeListener: OnCheckedChangeListener)

    interface OnCheckedChangeListener {
        fun onCheckedChanged(buttonView: View, isChecked: Boolean)
    }
}
