/*
 * A compound view that inflates a title and a value text view into itself and fills them from the
 * XML attributes title and mainInfo. Each public setter makes its view visible before setting the
 * text, and nothing here hides a view again.
 */
package com.syleto.pixar.widget.items

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.syleto.android_commons.ui.lazyView
import com.syleto.pixar.R
import com.syleto.pixar.util.resolveStringResource

class ItemEditableInfo @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

  private val itemTitle: TextView by lazyView(R.id.item_editable_info_title)
  private val itemMainInfo: TextView by lazyView(R.id.item_editable_info_value)

  init {
      inflate(context, R.layout.item_editable_info_layout, this)

      attrs.let {
          // Both values are pulled out before recycle, because the typed array must not be read
          // after it is recycled.
          val typedArray = getContext().obtainStyledAttributes(it, R.styleable.ItemEditableInfo, defStyleAttr, 0)
          val attrTitle = typedArray.resolveStringResource(R.styleable.ItemEditableInfo_title, isInEditMode)
          val attrMainInfo = typedArray.resolveStringResource(R.styleable.ItemEditableInfo_mainInfo, isInEditMode)
          typedArray.recycle()
          // An attribute that resolves to null leaves its view as the layout defines it.
          attrTitle?.let { setItemEditableInfoTitle(it) }
          attrMainInfo?.let { setItemEditableInfoMainInfo(it) }
      }
  }

  fun setItemEditableInfoTitle(title: CharSequence) {
      itemTitle.visibility = View.VISIBLE
      itemTitle.text = title
  }

  fun setItemEditableInfoMainInfo(mainInfo: CharSequence) {
      itemMainInfo.visibility = View.VISIBLE
      itemMainInfo.text = mainInfo
  }
}
