/*
 * A ViewPager with no added behaviour, giving the layout a typed pager class.
 */
package com.syleto.pixar.widget.pager

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

class PagerWidget(context: Context,
                  attrs: AttributeSet? = null) : ViewPager(context, attrs)
