/*
 * Checks the messaging, hint, error and loader widgets. Each is built from attributes in the
 * themed activity, and the test asserts on spans, drawables, colours, padding, layout constraints
 * and visibility. Asynchronous widgets are driven through the main looper: idle runs posted work,
 * later advances the clock by a given number of milliseconds, and settle waits for a condition.
 * The error snackbar is found through Material's own view id because the widget attaches it
 * outside the shown root.
 */
package com.syleto.pixar

import android.graphics.drawable.ColorDrawable
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.R as MaterialR
import com.syleto.pixar.widget.disclaimer.Disclaimer
import com.syleto.pixar.widget.divider.PixarDividerItemDecoration
import com.syleto.pixar.widget.errorState.ErrorStateWidget
import com.syleto.pixar.widget.errorState.NoNetworkWidget
import com.syleto.pixar.widget.errormessages.ErrorMessages
import com.syleto.pixar.widget.hint.Hint
import com.syleto.pixar.widget.hint.PushInfo
import com.syleto.pixar.widget.loader.PixarLoader
import com.syleto.pixar.widget.messaging.MessageSenderView
import com.syleto.pixar.widget.messaging.MessageSummaryView
import com.syleto.pixar.widget.messaging.MessageView
import org.junit.Assert.*
import org.junit.Test

class MessagesTest : PixarTest() {

    @Test
    fun disclaimerTurnsHtmlIntoBlueTextAndTappableLinks() {
        // With hasHtmlLink set, the text attribute is parsed as HTML. Bold text and anchors become
        // spans.
        val disclaimer = show(Disclaimer(activity, attrs(R.attr.hasHtmlLink to "true",
            android.R.attr.text to "<b>Terms</b> at <a href=\"https://example.org/t\">our site</a>")))
        val text = disclaimer.findViewById<TextView>(R.id.disclaimer_text)
        val spanned = text.text as Spanned
        // The parsed text "Terms at our site" has 17 characters, so the range 0 to 17 covers it
        // all and must hold exactly one URLSpan.
        assertEquals("https://example.org/t", spanned.getSpans(0, 17, URLSpan::class.java).single().url)
        // The range 0 to 5 covers "Terms", which must carry exactly one blue ForegroundColorSpan.
        assertEquals(color(R.color.p_blue), spanned.getSpans(0, 5, ForegroundColorSpan::class.java).single().foregroundColor)
        // LinkMovementMethod is what makes the URL span react to taps.
        assertTrue(text.movementMethod is LinkMovementMethod && disclaimer.shown(R.id.disclaimer_icon))
    }

    @Test
    fun hintShowsItsTextsAndCloses() {
        val hint = show(Hint(activity, attrs(R.attr.secondaryInfo to "Drag the map", R.attr.hintOrientation to "down")))
        assertEquals("Drag the map", hint.textOf(R.id.secondary_info))
        // The "down" orientation selects the downward bubble, compared by the drawable's shared
        // constant state.
        assertTrue(hint.background.isOf(R.drawable.hint_bubble_down))
        var closed = false
        hint.setOnCloseClickListener(View.OnClickListener { closed = true })
        assertTrue(hint.click(R.id.close_icon) && closed)
    }

    @Test
    fun pushInfoShowsTitleAndIconButNoHiddenDescription() {
        val push = show(PushInfo(activity, attrs(R.attr.titleText to "Available", R.attr.icon to "@drawable/ic_information",
            R.attr.iconVisibility to "true", R.attr.descriptionText to "unused")))
        assertEquals("Available", push.textOf(R.id.push_info_title))
        // A description text is given, but the description view stays hidden.
        assertTrue(push.shown(R.id.push_info_icon) && !push.shown(R.id.push_info_description))
    }

    @Test
    fun errorMessagesShowsARedSnackbarUntilDismissed() {
        val root = show(FrameLayout(activity))
        // A null message yields no snackbar at all.
        assertNull(ErrorMessages.create(root, null, true))
        val message = ErrorMessages.create(root, "No network", true)!!
        // The snackbar is shown through posted work, so the looper is idled before looking it up.
        idle()
        val text = activity.findViewById<TextView>(MaterialR.id.snackbar_text)
        assertEquals("No network", text.text.toString())
        // The red colour sits on the view two levels above the text view, as a ColorDrawable
        // background.
        assertEquals(color(R.color.p_red), ((text.parent.parent as View).background as ColorDrawable).color)
        assertTrue(message.isShown())
        message.dismiss()
        // Dismissal is not immediate, so the test waits until isShown turns false.
        settle { !message.isShown() }
        assertFalse(message.isShown())
    }

    @Test
    fun errorStateWidgetsRevealTheirActions() {
        val widget = show(ErrorStateWidget(activity, attrs(R.attr.text to "Nothing here")))
        assertEquals("Nothing here", widget.textOf(R.id.text_empty_state))
        var retried = 0
        widget.setPrimaryAction("Retry") { retried++ }
        widget.click(R.id.primary_action_empty_state)
        assertEquals(1, retried)
        val offline = NoNetworkWidget(activity, attrs(R.attr.illustration to "@drawable/illustration_success"))
        // The illustration attribute is ignored: the no-network widget keeps the no_network
        // drawable.
        assertTrue(offline.findViewById<ImageView>(R.id.illustration_empty_state).drawable.isOf(R.drawable.no_network))
    }

    @Test
    fun pixarDividerDrawsTheGreyDivider() {
        assertTrue(PixarDividerItemDecoration(activity).drawable.isOf(R.drawable.divider_horizontal_gray))
    }

    @Test
    fun messageViewShowsAReportButtonThatActs() {
        // Each display call returns the view, so the setup chains.
        val message = show(MessageView(activity)).displayAsTheirs().displayMessage("Hello").displayStatus("Read")
        // Their message has less start padding than end padding, and yours is the mirror image.
        assertTrue("their bubble sits at the start, like their sender", message.paddingLeft < message.paddingRight)
        assertTrue(message.displayAsYours().paddingLeft > message.paddingRight)
        message.displayAsTheirs()
        var reported = false
        message.enableReportButton("Report") { reported = true }
        assertTrue(message.click(R.id.report_button) && reported)
        message.disableReportButton()
        // Disabling the report button also hides the separator in front of it.
        assertFalse(message.shown(R.id.separator))
    }

    @Test
    fun messageSenderViewMirrorsForYourMessages() {
        val sender = show(MessageSenderView(activity)).setName("Ana").displayAsYour()
        // Reads the avatar's end-to-end constraint. For your messages it pins to the root's end,
        // and for theirs the constraint is UNSET.
        fun avatarEnd() = (sender.findViewById<View>(R.id.sender_avatar).layoutParams as ConstraintLayout.LayoutParams).endToEnd
        assertEquals(R.id.message_sender_root, avatarEnd())
        sender.displayAsTheir()
        assertEquals(ConstraintLayout.LayoutParams.UNSET, avatarEnd())
    }

    @Test
    fun messageSummaryViewHidesAnEmptySecondLine() {
        val summary = show(MessageSummaryView(activity, attrs(R.attr.title to "Ana")))
        summary.setItemInfoSecondaryInfo("2 new")
        assertTrue(summary.shown(R.id.item_info_secondary_info) && summary.shown(R.id.item_info_arrow))
        // A null second line hides the secondary info view again.
        summary.setItemInfoSecondaryInfo(null)
        assertFalse(summary.shown(R.id.item_info_secondary_info))
    }

    @Test
    fun pixarLoaderAppearsOnlyAfterItsDelay() {
        // The delay is 500 ms and the loader starts GONE.
        val loader = show(PixarLoader(activity, attrs(R.attr.appearanceDelay to "500")).apply { visibility = View.GONE })
        loader.showLoader()
        later(400)
        loader.hideLoader()
        later(200)
        // Hiding at 400 ms cancels the pending appearance, so at 600 ms the loader is still GONE.
        assertEquals(View.GONE, loader.visibility)
        loader.showLoader()
        later(500)
        // A new showLoader becomes VISIBLE once a full 500 ms has passed.
        assertEquals(View.VISIBLE, loader.visibility)
    }
}
