/*
 * A WarningActivity variant that restyles the end-flow button and icon once the base has set the
 * content view. It hides the close button on each start, after the base onStart has made it
 * visible.
 */
package com.syleto.pixar.widget.warning

import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat

import com.syleto.pixar.R

abstract class ReminderActivity : WarningActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        endFlowButton.background = ContextCompat.getDrawable(this, R.drawable.reminder_button_selector)
        icon.setImageResource(R.drawable.ic_information)
    }

    override fun onStart() {
        super.onStart()
        closeButton.visibility = View.GONE
    }

    abstract override fun provideWarningScreenDescription(): CharSequence

    abstract override fun provideWarningScreenEndFlowText(): CharSequence

    abstract override fun setEndFlowOnClickListener()
}
