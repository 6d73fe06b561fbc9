/*
 * Callback that receives each hour and minute set on a TimePicker view.
 */
package com.syleto.pixar.widget.picker

interface TimePickerListener {
    fun onTimeSelected(
        hour: Int,
        minutes: Int
    )
}
