/*
 * Shows a text with an optional icon, reading the text and display flags from XML attributes and
 * exposing the same setters for use from code. The init block inflates the layout, sets vertical
 * padding, reads the styled attributes and then sends the text through exactly one of three
 * setters. setHtmlWithLink builds on setHtml, which rewrites bold tags into a coloured font before
 * parsing the HTML. The icon setters only change the icon's image and visibility, so text and icon
 * can be changed independently after construction.
 */
package com.syleto.pixar.widget.disclaimer

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.syleto.android_commons.ui.UiUtil
import com.syleto.android_commons.ui.lazyView
import com.syleto.pixar.R
import com.syleto.pixar.util.resolveStringResource

/**
 * Widget displaying a text and an icon
 * Styles that can be set in xml :
 * - android:text
 * - pixar:isHtml (default "false")
 * - pixar:hasHtmlLink (default "false")
 * - pixar:displayIcon (default "true")
 **/

class Disclaimer @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Both views come from disclaimer_layout, which init inflates into this view before either of
     * them is read.
     */
    private val textView: TextView by lazyView(this, R.id.disclaimer_text)
    private val icon: ImageView by lazyView(this, R.id.disclaimer_icon)

    init {
        FrameLayout.inflate(context, R.layout.disclaimer_layout, this)
        // Sets 8dp top and bottom padding and none at the sides, replacing any padding given in
        // XML.
        setPadding(UiUtil.dipToPixels(context, 0),
                UiUtil.dipToPixels(context, 8),
                UiUtil.dipToPixels(context, 0),
                UiUtil.dipToPixels(context, 8))
        // The attribute array is recycled before any value is applied, so every value is copied
        // into a local first.
        val array = context.obtainStyledAttributes(attrs, R.styleable.Disclaimer, defStyleAttr, 0)
        val isHtml = array.getBoolean(R.styleable.Disclaimer_isHtml, false)
        val hasHtmlLink = array.getBoolean(R.styleable.Disclaimer_hasHtmlLink, false)
        // A null result, such as when android:text is missing, skips the text setup below and
        // leaves the layout's own text.
        val text = array.resolveStringResource(R.styleable.Disclaimer_android_text, isInEditMode)
        val showIcon = array.getBoolean(R.styleable.Disclaimer_displayIcon, true)
        array.recycle()

        text?.let {
            // hasHtmlLink wins over isHtml; with both true the text is parsed as HTML and its
            // links are made clickable.
            if (hasHtmlLink) {
                setHtmlWithLink(it.toString())
            } else if (isHtml) {
                setHtml(it.toString())
            } else {
                setTextWithoutHtml(it.toString())
            }
        }

        // When displayIcon is false, the icon keeps whatever visibility the layout gives it.
        if (showIcon) {
            displayIcon()
        }
    }

    fun setTextWithoutHtml(text: String) {
        textView.text = text
    }

    fun setHtml(text: String) {
        // Replace <b></b> tag by proper blue font color
        var html = text
        // The match is case-sensitive, so only lowercase <b> and </b> become font tags carrying
        // the p_blue colour integer; any other tags are left for Html.fromHtml.
        html = html.replace("<b>",
                "<font color=\"" + ContextCompat.getColor(context, R.color.p_blue) + "\">", false)
        html = html.replace("</b>", "</font>", false)
        // API 24 and later use the mode-taking overload, and older versions use the deprecated
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textView.text = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            textView.text = Html.fromHtml(html)
        }
    }

    fun setHtmlWithLink(text: String) {
        setHtml(text)
        // The movement method is what makes the link spans built by setHtml respond to taps.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Also makes the icon visible, so a hidden icon reappears with the new image.
     */
    fun setIcon(resource: Int) {
        icon.visibility = View.VISIBLE
        icon.setImageResource(resource)
    }

    fun displayIcon() {
        icon.visibility = View.VISIBLE
    }

    fun hideIcon() {
        // GONE rather than INVISIBLE, so the icon also stops taking up layout space.
        icon.visibility = View.GONE
    }

}
