/*
 * A bubble-shaped hint view with a main line, a secondary line and a close icon, inflated from its
 * own layout. Construction inflates the layout and sets the downward bubble. When XML attributes
 * are given, it then applies the text and orientation from them. The setters show each text view
 * as it is filled and swap the background drawable, so they can be called again later.
 */
package com.syleto.pixar.widget.hint

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.syleto.pixar.R
import com.syleto.pixar.util.resolveStringResource

class Hint : ConstraintLayout {

    /**
     * These getters call findViewById on every access instead of caching, so they always look up
     * the children that are currently inflated.
     */
    private val hintMainInfo : AppCompatTextView
        get() =  findViewById(R.id.main_info)

    private val hintSecondaryInfo : AppCompatTextView
        get() = findViewById(R.id.secondary_info)

    private val closeIcon  : AppCompatImageView
        get() =  findViewById(R.id.close_icon)

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    /**
     * Inflation has to come before the attribute handling, because the setters look up children of
     * the inflated layout.
     */
    private fun init(attrs: AttributeSet? = null) {
        inflate(context, R.layout.hint_layout, this)
        setBackgroundResource(R.drawable.hint_bubble_down)

        attrs?.let {
            val typedArray = context.theme.obtainStyledAttributes(
                it,
                R.styleable.Hint,
                0, 0
            )
            try {
                val mainInfo =
                    resolveStringResource(typedArray, R.styleable.Hint_mainInfo, this.isInEditMode)
                        ?.toString()

                val secondaryInfo = resolveStringResource(
                    typedArray,
                    R.styleable.Hint_secondaryInfo,
                    this.isInEditMode
                )?.toString()

                // A missing hintOrientation reads as 0, which is UP. So any Hint built from XML
                // without that attribute ends with the upward bubble, replacing the downward one
                // set above.
                val hintOrientationValue = typedArray.getInt(R.styleable.Hint_hintOrientation, 0)
                val hintOrientation = Orientation.values()[hintOrientationValue]

                if (mainInfo != null) {
                    setMainInfo(mainInfo)
                }

                if (secondaryInfo != null) {
                    setSecondaryInfo(secondaryInfo)
                }

                setOrientation(hintOrientation)
            } finally {
                // Recycled in finally so the typed array is released even if reading an attribute
                // throws.
                typedArray.recycle()
            }
        }
    }

    fun setMainInfo(mainInfo: String) {
        hintMainInfo.text = mainInfo
        hintMainInfo.visibility = View.VISIBLE
    }

    fun setSecondaryInfo(secondaryInfo: String) {
        hintSecondaryInfo.text = secondaryInfo
        hintSecondaryInfo.visibility = View.VISIBLE
    }

    fun setOrientation(orientation: Orientation) {
        val hintBubble =  when (orientation){
            Orientation.UP -> R.drawable.hint_bubble_up
            Orientation.DOWN -> R.drawable.hint_bubble_down
        }

        setBackgroundResource(hintBubble)
    }

    fun setOnCloseClickListener(listener: OnClickListener) {
        closeIcon.setOnClickListener(listener)
    }

    enum class Orientation {
        UP,
        DOWN
    }
}
