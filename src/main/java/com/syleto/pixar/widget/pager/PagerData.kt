/*
 * Holds one page's illustration and body text for the pager adapter.
 */
package com.syleto.pixar.widget.pager

import android.graphics.drawable.Drawable

data class PagerData(val illustration: Drawable, val bodyText: String)
