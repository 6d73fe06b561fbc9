/*
 * Text view that styles itself as a subheader when built. It applies a fixed text appearance,
 * takes its text from the Subheader_text attribute, and sets fixed padding with a two-line
 * ellipsized limit.
 */
package com.syleto.pixar.widget.subheader

import android.content.Context
import android.content.res.TypedArray
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.syleto.android_commons.ui.UiUtil
import com.syleto.pixar.R
import com.syleto.pixar.util.resolveStringResource

class Subheader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        // API 23 added setTextAppearance(int); older versions need the deprecated overload that
        // takes a Context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setTextAppearance(R.style.Pixar_TextAppearance_Subheader_Primary)
        } else {
            @Suppress("DEPRECATION")
            setTextAppearance(context, R.style.Pixar_TextAppearance_Subheader_Primary)
        }
        val typedArray: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.Subheader, defStyleAttr, 0)
        // Text is assigned only when the helper returns non-null, so a missing attribute leaves
        // the text unchanged.
        resolveStringResource(
            typedArray,
            R.styleable.Subheader_text, isInEditMode)?.let {
            text = it
        }
        typedArray.recycle()

        val paddingHorizontal = UiUtil.dipToPixels(context, 24)
        val paddingVertical = UiUtil.dipToPixels(context, 12)
        // Order is left, top, right, bottom: 24dp on three sides and 12dp below.
        setPadding(paddingHorizontal, paddingHorizontal, paddingHorizontal, paddingVertical)
        maxLines = 2
        ellipsize = TextUtils.TruncateAt.END
    }
}
