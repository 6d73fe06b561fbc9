/*
 * Shows messages over the activity's content view. Success appears as a long green Snackbar, and
 * errors go through the pixar ErrorMessages widget. Each public method first looks up
 * android.R.id.content from the window's decor view, then delegates to a private overload.
 */
package com.syleto.blablasolidarityshopping.util.error

import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.syleto.blablasolidarityshopping.R
import com.syleto.pixar.widget.errormessages.ErrorMessages
import com.google.android.material.snackbar.Snackbar

class FeedbackMessageProviderImpl(private val activity: AppCompatActivity) : FeedbackMessageProvider {

    override fun success(msg: String, closable: Boolean) {
        activity.window.run {
            // android.R.id.content is the root of the activity's layout, so the message is
            // anchored over whatever screen is showing.
            val content = decorView.findViewById<View>(android.R.id.content)
            success(content, msg, closable)
        }
    }

    private fun success(view: View, text: String, closable: Boolean) {
        // The Snackbar dismisses itself after the LENGTH_LONG duration.
        Snackbar.make(view, text, Snackbar.LENGTH_LONG)
                .setBackgroundTint(ContextCompat.getColor(view.context, R.color.p_green))
                .show()
    }

    override fun error(msg: String, closable: Boolean) {
        activity.window.run {
            val content = decorView.findViewById<View>(android.R.id.content)
            error(content, msg, closable)
        }
    }

    private fun error(view: View, text: String, closable: Boolean) {
        ErrorMessages.create(view, text, true)
    }
}
