/*
 * Sets up a single-line input whose start icon shows a magnifying glass when idle or cleared and a
 * left chevron while focused or prefilled. Focus changes swap the icon, and taps on the icon clear
 * focus before the caller's handler runs. Prefill hides the cursor until the next focus change
 * turns it back on.
 */
package com.syleto.pixar.widget.input

import android.content.Context
import android.util.AttributeSet
import com.syleto.pixar.R

/**
 * An AutocompleteInput with specific behavior when initialized
 *
 *
 * Example:
 * <pre>
 * `<com.syleto.pixar.widget.input.AutocompleteInput
 *      android:id="@+id/autocomplete_departure"
 *      android:layout_width="match_parent"
 *      android:layout_height="wrap_content" />
` *
 * </pre>
 *
 */

class AutocompleteInput @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : Input(context, attrs, defStyleAttr) {

  init {
    setStartIconVisibility(VISIBLE)
    setSingleLine(true)
    // An empty handler still goes through the override below, so a tap on the icon clears focus
    // even before any caller sets its own listener.
    setStartIconOnClickListener(OnClickListener { })
    super.onFocusChangeListener(OnFocusChangeListener { _, hasFocus ->
      toggleStartIcon(hasFocus)
    })

  }

  override fun setStartIconOnClickListener(clickListener: OnClickListener): AutocompleteInput {
    baseInput.setStartIconOnClickListener(OnClickListener { v ->
      baseInput.clearFocus()
      clickListener.onClick(v)
    })
    return this
  }

  override fun removeStartIconOnClickListener(): AutocompleteInput {
    super.removeStartIconOnClickListener()
    return this
  }

  override fun onFocusChangeListener(listener: OnFocusChangeListener) {
    // This replaces the focus handling from init. The wrapper repeats the icon toggle and turns
    // the cursor back on, undoing the hidden cursor left by prefill, before the caller's listener
    // runs.
    super.onFocusChangeListener(OnFocusChangeListener { v, hasFocus ->
      toggleStartIcon(hasFocus)
      setCursorVisible(true)
      listener.onFocusChange(v, hasFocus)
    })
  }

  override fun clearInput() {
    super.clearInput()
    setStartIconImageResource(R.drawable.ic_magnifying)
  }

  fun toggleStartIcon(shouldShowChevron: Boolean) {
    if (shouldShowChevron) {
      setStartIconImageResource(R.drawable.ic_chevron_left)
    } else {
      setStartIconImageResource(R.drawable.ic_magnifying)
    }
  }

  fun prefill(text: String, afterTextFilled: () -> Unit = {}) {
    // Blank text such as "  " skips the prefill entirely, but afterTextFilled still runs.
    if (text.isNotBlank()) {
      setStartIconImageResource(R.drawable.ic_chevron_left)
      setText(text)
      baseInput.setSelection(0)
      baseInput.isCursorVisible = false
    }
    afterTextFilled()
  }

}
