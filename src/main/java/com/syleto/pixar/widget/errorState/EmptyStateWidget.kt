/*
 * ErrorStateWidget under another name: it adds nothing, so it inflates and reads attributes
 * exactly like its parent.
 */
package com.syleto.pixar.widget.errorState

import android.content.Context
import android.util.AttributeSet

class EmptyStateWidget @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ErrorStateWidget(context, attrs, defStyleAttr)
