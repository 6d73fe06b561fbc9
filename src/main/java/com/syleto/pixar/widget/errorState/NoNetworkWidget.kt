/*
 * ErrorStateWidget preset with the no-network illustration. Its init runs after the parent's, so
 * it replaces any illustration given in XML. Retry is simply the primary action.
 */
package com.syleto.pixar.widget.errorState

import android.content.Context
import android.util.AttributeSet
import com.syleto.pixar.R

class NoNetworkWidget @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ErrorStateWidget(context, attrs, defStyleAttr) {

    init {
        setIllustration(R.drawable.no_network)
    }

    fun setRetryAction(label: String, action: () -> Unit) {
        setPrimaryAction(label, action)
    }
}
