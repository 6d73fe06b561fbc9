/*
 * Wraps a calendar picker with a seven-label weekday header, and initialize sets up both. The
 * constructor inflates the layout into this view, and the child views are looked up lazily on
 * first use. initialize stores the listener and fills the header for the locale. It then limits
 * the calendar to run from today, or from the initial date, to one year ahead, and passes each
 * selection on to the listener.
 */
package com.syleto.pixar.widget.datepicker

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.syleto.pixar.R
import com.syleto.pixar.util.PixarFontRes
import com.squareup.timessquare.CalendarPickerView

import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class DatePickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr), DatePicker {

    /**
     * Set in initialize, which also registers the only callback that reads it.
     */
    private lateinit var downstreamListener: DatePickerListener
    private val calendarPicker by lazy { this.findViewById<CalendarPickerView>(R.id.calendar_picker_view) }
    private val day1 by lazy { findViewById<TextView>(R.id.day_1) }
    private val day2 by lazy { findViewById<TextView>(R.id.day_2) }
    private val day3 by lazy { findViewById<TextView>(R.id.day_3) }
    private val day4 by lazy { findViewById<TextView>(R.id.day_4) }
    private val day5 by lazy { findViewById<TextView>(R.id.day_5) }
    private val day6 by lazy { findViewById<TextView>(R.id.day_6) }
    private val day7 by lazy { findViewById<TextView>(R.id.day_7) }

    init {
        LinearLayout.inflate(context, R.layout.date_picker_layout, this)
    }

    override fun initialize(downstreamListener: DatePickerListener, locale: Locale, initialDate: Date?) {
        this.downstreamListener = downstreamListener
        intializeCalendarDaysHeader(locale)
        initializeCalendarPickerView(locale, initialDate)
    }

    private fun intializeCalendarDaysHeader(locale: Locale) {
        val calendar = Calendar.getInstance(locale)
        // Moves to the locale's first weekday within the current week, so the labels start there:
        // Sunday for US English, Monday for French.
        calendar.set(Calendar.DAY_OF_WEEK, calendar.firstDayOfWeek)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)

        for (i in 0..6) {
            val displayName = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, locale)
            when (i) {
                0 -> day1.text = displayName
                1 -> day2.text = displayName
                2 -> day3.text = displayName
                3 -> day4.text = displayName
                4 -> day5.text = displayName
                5 -> day6.text = displayName
                6 -> day7.text = displayName
            }
            // Advancing one day per pass yields seven consecutive short names, for example Sun
            // through Sat.
            calendar.add(Calendar.DAY_OF_YEAR, 1)
        }
    }

    private fun initializeCalendarPickerView(locale: Locale, initialDate: Date?) {
        // The current moment serves as today, and the upper bound is exactly one year after now.
        val minDate = Calendar.getInstance(locale)
        val todayDate: Date = minDate.time
        val maxDate = Calendar.getInstance(locale)
        maxDate.add(Calendar.YEAR, 1)

        // A given initial date becomes both the earliest selectable day and the preselected one;
        // otherwise today is the lower bound and nothing is selected.
        if (initialDate != null) {
            calendarPicker.init(initialDate, maxDate.time, locale)
                .withSelectedDate(initialDate)
                ?: calendarPicker.init(initialDate, maxDate.time, locale)
        } else {
            calendarPicker.init(todayDate, maxDate.time, locale)
        }

        calendarPicker.setOnDateSelectedListener(object : CalendarPickerView.OnDateSelectedListener {
            override fun onDateSelected(date: Date) {
                downstreamListener.onDateSelected(date)
            }

            // Deselection is not passed on to the listener.
            override fun onDateUnselected(date: Date) {
            }
        })
        // Dates use the default font, and month titles use the medium font.
        calendarPicker.setDateTypeface(ResourcesCompat.getFont(context, PixarFontRes.DEFAULT_FONT))
        calendarPicker.setTitleTypeface(ResourcesCompat.getFont(context, PixarFontRes.MEDIUM_FONT))
    }

    fun selectDate(date: Date) {
        calendarPicker.selectDate(date)
    }
}
