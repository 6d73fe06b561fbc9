/*
 * An action row that adds an arrow whose wanted visibility is kept in isArrowVisible. That flag is
 * set from the arrowVisibility attribute, which defaults to true, or by the two public methods.
 * Loading hides the arrow without touching the flag, and an error stop brings the arrow back only
 * if the flag is still true.
 */
package com.syleto.pixar.widget.items

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.syleto.pixar.R

/**
 * Action item with an arrow that is hidden while loading
 */
open class ItemNavigate @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ItemActionBase(context, attrs, defStyleAttr) {

    private val itemChoiceArrow: ImageView by lazy { findViewById<ImageView>(R.id.item_info_arrow) }

    /**
     * This is initialised before the init block runs, so it is already true when attrs is null.
     */
    protected var isArrowVisible: Boolean = true

  init {
      attrs?.let {
          val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ItemWithActionWidget, defStyleAttr, 0)
          val display = typedArray.getBoolean(R.styleable.ItemWithActionWidget_arrowVisibility, true)

          if (!display) {
              hideArrowIcon()
          } else {
              displayArrowIcon()
          }

          typedArray.recycle()
      }

      if (isArrowVisible) displayArrowIcon()
  }

  fun displayArrowIcon() {
      itemChoiceArrow.visibility = View.VISIBLE
      isArrowVisible = true
  }

  fun hideArrowIcon() {
      itemChoiceArrow.visibility = View.GONE
      isArrowVisible = false
  }

  /**
   * Hides the view only, so the flag still records whether to restore the arrow later.
   */
  override fun onStartLoading() {
    itemChoiceArrow.visibility = View.GONE
    super.onStartLoading()
  }

  override fun onStopLoadingWithError() {
    super.onStopLoadingWithError()
    if (isArrowVisible) displayArrowIcon()
  }
}
