/*
 * Shows a picked 24-hour time as text and reports each change to a listener. Tapping the container
 * opens a TimePickerDialog at the stored time. Its onTimeSet callback and the public setters all
 * go through setTimeValue, which validates, stores, renders and notifies. Call initialize to
 * attach the listener and show the default hour.
 */
package com.syleto.pixar.widget.picker

import android.app.TimePickerDialog
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.syleto.pixar.R
import java.util.Calendar
import java.util.Date

open class TimePicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr), TimePickerDialog.OnTimeSetListener {

    private var downstreamListener: TimePickerListener? = null

    private val timePickerContainer by lazy { findViewById<ConstraintLayout>(R.id.time_picker_container) }
    private val timePickerValue by lazy { findViewById<AppCompatTextView>(R.id.time_picker_value) }

    /**
     * Computed once per view on first use as one hour past that moment, so at 23:30 it rolls into
     * the next day and yields hour 0.
     */
    private val DEFAULT_CALENDAR: Calendar by lazy {
        Calendar.getInstance().apply {
            time = Date()
            add(Calendar.HOUR_OF_DAY, 1)
        }
    }
    private val DEFAULT_HOUR: Int by lazy { DEFAULT_CALENDAR.get(Calendar.HOUR_OF_DAY) }

    private var hour: Int = 0
    private var minutes: Int = 0
    private var title: CharSequence = ""

    init {
        FrameLayout.inflate(context, R.layout.time_picker_layout, this)
        timePickerContainer.setOnClickListener { createTimePickerDialog() }
    }

    fun initialize(downstreamListener: TimePickerListener) {
        this.downstreamListener = downstreamListener
        // Shows the default hour with minute 0 and also notifies the listener just attached.
        setTimeValue(DEFAULT_HOUR)
    }

    fun setTimePickerDialogTitle(title: CharSequence) {
        this.title = title
    }

    override fun onTimeSet(view: android.widget.TimePicker?, hourOfDay: Int, minute: Int) {
        setTimeValue(hourOfDay, minute)
    }

    fun setTimeValue(hour: Int) {
        setTimeValue(hour, 0)
    }

    fun setTimeValue(hour: Int, minute: Int) {
        // Out-of-range values throw before any field changes, so the stored time stays as it was.
        if (hour < 0 || hour > 23 || minute < 0 || minute > 59) {
            throw IllegalStateException("Invalid Time Format")
        }
        this.hour = hour
        this.minutes = minute
        // The hour is not padded but the minutes are, so hour 7 and minute 5 render as 7:05.
        timePickerValue.text = formatTime(this.hour.toString(), formatMinutes(this.minutes))
        downstreamListener?.onTimeSelected(hour, minute)
    }

    private fun createTimePickerDialog() {
        // The final true asks for 24-hour mode, and the dialog opens at the last stored hour and
        // minutes.
        val dialog = TimePickerDialog(context, this, hour, minutes, true)
        dialog.setTitle(title)
        dialog.show()
    }

    private fun formatTime(hourValue: String, minuteValue: String): StringBuilder {
        return StringBuilder().append(hourValue).append(":").append(minuteValue)
    }

    private fun formatMinutes(minute: Int): String {
        return when {
            minute < 10 -> "0$minute"
            else -> minute.toString()
        }
    }
}
