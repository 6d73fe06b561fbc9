/*
 * Renders one chat message bubble with its text, its date, an optional report button and an
 * optional status. displayAsYours and displayAsTheirs choose the bubble background, the text color
 * and the side padding. Every method except disableReportButton returns this for chaining, so
 * disableReportButton has to come last in a chain. The separator is made visible by both
 * enableReportButton and displayStatus, and only disableReportButton hides it.
 */
package com.syleto.pixar.widget.messaging

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.syleto.android_commons.ui.UiUtil
import com.syleto.android_commons.ui.lazyView
import com.syleto.pixar.R

class MessageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val messageWrapper: ConstraintLayout by lazyView(R.id.message_layout)

    private val messageContentView: TextView by lazyView(R.id.message_content)
    private val messageDateView: TextView by lazyView(R.id.message_date)
    private val separatorView: TextView by lazyView(R.id.separator)
    private val reportButton: TextView by lazyView(R.id.report_button)
    private val messageStatusView: TextView by lazyView(R.id.message_status)

    init {
        inflate(context, R.layout.message_layout, this)
        // The default padding is 24dp on each side, 0 on top and 16 below, so a message shown
        // before a side is chosen spans the width with equal margins.
        setPadding(
                UiUtil.dipToPixels(context, 24),
                UiUtil.dipToPixels(context, 0),
                UiUtil.dipToPixels(context, 24),
                UiUtil.dipToPixels(context, 16))
    }

    fun displayAsYours(): MessageView {
        this.messageWrapper.background =
                ContextCompat.getDrawable(context, R.drawable.message_your_background)
        this.messageContentView.setTextColor(ContextCompat.getColor(context, R.color.p_white))
        // The report button is hidden on your own messages; the separator and the status are left
        // as they were.
        this.reportButton.visibility = View.GONE
        // Left padding of 80dp against 24dp on the right shifts the bubble to the end, where
        // MessageSenderView.displayAsYour puts the sender. displayAsTheirs uses the mirror image,
        // 80dp on the right.
        this.setPadding(
                UiUtil.dipToPixels(context, 80),
                UiUtil.dipToPixels(context, 0),
                UiUtil.dipToPixels(context, 24),
                UiUtil.dipToPixels(context, 16))
        return this
    }

    fun displayAsTheirs(): MessageView {
        this.messageWrapper.background =
                ContextCompat.getDrawable(context, R.drawable.message_their_background)
        this.messageContentView.setTextColor(ContextCompat.getColor(context, R.color.p_midnight_green))
        // The status is shown for their messages even if displayStatus was never called, and keeps
        // whatever text it already had.
        this.messageStatusView.visibility = View.VISIBLE
        this.setPadding(
                UiUtil.dipToPixels(context, 24),
                UiUtil.dipToPixels(context, 0),
                UiUtil.dipToPixels(context, 80),
                UiUtil.dipToPixels(context, 16))
        return this
    }

    fun displayMessage(message: String): MessageView {
        this.messageContentView.text = message
        return this
    }

    fun displayDate(date: String): MessageView {
        messageDateView.text = date
        return this
    }

    fun enableReportButton(label: String, action: () -> Unit): MessageView {
        separatorView.visibility = VISIBLE
        reportButton.visibility = View.VISIBLE
        reportButton.text = label
        // The lambda is wrapped so the caller's action runs with no arguments on each click; a
        // later call replaces this listener.
        reportButton.setOnClickListener { action() }
        return this
    }

    fun disableReportButton() {
        separatorView.visibility = GONE
        reportButton.visibility = View.GONE
    }

    fun displayStatus(status: String): MessageView {
        separatorView.visibility = VISIBLE
        messageStatusView.text = status
        messageStatusView.visibility = VISIBLE
        return this
    }
}
