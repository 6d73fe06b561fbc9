/*
 * Shows a block of text with optional collapsing to four lines behind a tappable label. The
 * constructor inflates the layout, applies fixed padding and reads the text, expandable flag and
 * label from XML attributes. displayExpandButton queues its line-count check with post, so the
 * check sees the text even though the constructor sets the text after calling it. Tapping the
 * label calls expandText, which animates the line limit open and hides the label.
 */
package com.syleto.pixar.widget.paragraph

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.syleto.android_commons.ui.UiUtil
import com.syleto.android_commons.ui.lazyView
import com.syleto.pixar.R
import com.syleto.pixar.util.resolveStringResource

/**
 * A widget to display a paragraph.
 *
 * @param context the context.
 */
class Paragraph @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val textView by lazyView<TextView>(R.id.text)
    private val readMoreView by lazyView<TextView>(R.id.read_more)

    init {
        // Inflate the basic paragraph layout
        inflate(context, R.layout.paragraph_layout, this)

        setPadding(
            UiUtil.dipToPixels(context, 24),
            UiUtil.dipToPixels(context, 19),
            UiUtil.dipToPixels(context, 24),
            UiUtil.dipToPixels(context, 19)
        )

        val a = context.obtainStyledAttributes(attrs, R.styleable.Paragraph, defStyleAttr, 0)
        val text = a.resolveStringResource(R.styleable.Paragraph_android_text, isInEditMode)
        val expandLabel = a.resolveStringResource(R.styleable.Paragraph_expandLabel, isInEditMode)
        // The label is only set up when expandable is true and a label resolves; expandable
        // without a label leaves the text uncollapsed.
        if (a.getBoolean(R.styleable.Paragraph_expandable, false) && expandLabel != null) {
            displayExpandButton(expandLabel.toString())
        }
        // The attributes are read into locals before recycle, so the array is not touched
        // afterwards.
        a.recycle()

        text?.let { setText(it.toString()) }
    }

    /**
     * Set the text
     *
     * @param text the String
     */
    fun setText(text: String): Paragraph {
        textView.text = text
        return this
    }

    /**
     * Set expand button text
     *
     * @param label the String
     *
     * @return the paragraph
     */
    fun displayExpandButton(label: String): Paragraph {
        // lineCount is only meaningful after the TextView has been laid out, so the check is
        // deferred to the view's message queue instead of running now.
        textView.post(object : Runnable {
            override fun run() {
                // For example, text that wraps to 6 lines is cut to 4 with the label shown; text
                // of 4 lines or fewer leaves the label hidden and the text unlimited.
                if (textView.lineCount > 4) {
                    readMoreView.text = label
                    readMoreView.visibility = VISIBLE
                    textView.maxLines = 4
                    readMoreView.setOnClickListener { expandText() }
                }
            }
        })

        return this
    }

    internal fun expandText() {
        // The animator calls setMaxLines with integer steps from the current value up to 1000 over
        // 4000 ms.
        ObjectAnimator.ofInt(textView, "maxLines", 1000).apply {
            duration = 4000
            start()
        }

        // The label is hidden at once, not when the animation ends.
        readMoreView.visibility = GONE
    }
}
