/*
 * Divider decoration for vertical lists that uses the gray horizontal divider drawable. If that
 * drawable cannot be loaded, DividerItemDecoration keeps its default divider.
 */
package com.syleto.pixar.widget.divider

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import com.syleto.pixar.R

class PixarDividerItemDecoration(context: Context) : DividerItemDecoration(context, VERTICAL) {

    init {
        ContextCompat.getDrawable(context, R.drawable.divider_horizontal_gray)?.let { setDrawable(it) }
    }

}
