package com.syleto.pixar.widget.datepicker

import java.util.Date

/**
 * Receives each date the user selects in a [DatePicker].
 */
interface DatePickerListener {
    fun onDateSelected(date: Date)
}
