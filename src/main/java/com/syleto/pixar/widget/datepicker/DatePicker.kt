/*
 * Contract for a picker configured with a listener, locale and optional initial date.
 */
package com.syleto.pixar.widget.datepicker

import java.util.Date
import java.util.Locale

interface DatePicker {
    fun initialize(downstreamListener: DatePickerListener, locale: Locale, initialDate: Date? = null)
}
