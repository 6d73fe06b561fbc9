/*
 * Builds a composite text field from an inflated layout: an edit text plus a start icon, a loading
 * spinner, clear and more-info buttons, and a background view. Construction reads XML attributes
 * and passes them through the same setters callers use, so their order matters where they overlap.
 * The background drawable is picked from three flags: focus, error and highlight-on-focus. A focus
 * listener that redraws it stays wrapped around any caller listener. Clear and more-info are
 * toggled against each other as the text becomes empty or non-empty.
 */
package com.syleto.pixar.widget.input

import android.content.Context
import android.graphics.PorterDuff
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import com.syleto.android_commons.ui.UiUtil
import com.syleto.pixar.R
import com.syleto.pixar.util.resolveStringResource

class BaseInput @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

  companion object {
    private const val MIN_HEIGHT_INPUT_MULTILINE = 152 // dp
    /**
     * This is the default for unset lines and maxLength attributes. setLines treats it as single
     * line, and setMaxLength ignores it.
     */
    private const val LENGTH_UNDEFINED = -1
  }

  /**
   * Kept so that focus changes redraw the error background instead of dropping it.
   */
  private var hasError: Boolean = false
  private val editTextContainer: ConstraintLayout
  internal val input: AppCompatEditText
  private val startIcon: AppCompatImageButton
  private val loader: ProgressBar
  private val clear: AppCompatImageButton
  private val background: View
  private val moreInfos: AppCompatImageButton

  /**
   * Holds the last hint given, because startLoading blanks the field's own hint and stopLoading
   * restores it from here.
   */
  internal var hint: CharSequence? = null
  /**
   * Tells toggleClearButton whether more-info should come back when the text is emptied.
   */
  private var isMoreInfoButtonVisible = false
  private var highlightOnFocus: Boolean = false
  /**
   * Redraws the background on every focus change. Caller focus listeners are wrapped around it,
   * and removeFocusChangeListener falls back to it.
   */
  private val defaultInputFocusChangeListener: OnFocusChangeListener
  /** The wrapper registered for each caller watcher, so removeTextChangedListener can find it. */
  private val textWatchers = HashMap<TextWatcher, TextWatcher>()

  val selectionStart: Int
    get() = input.selectionStart

  var text: String
    get() = input.text.toString()
    set(text) {
      input.setText(text)
    }

  var isCursorVisible: Boolean
    get() = input.isCursorVisible
    set(isVisible) {
      input.isCursorVisible = isVisible
    }

  init {
    View.inflate(context, R.layout.baseinput_layout, this)
    editTextContainer = findViewById(R.id.edit_text_container)
    input = findViewById(R.id.edit_text_input)
    startIcon = findViewById(R.id.edit_text_start_icon)
    loader = findViewById(R.id.loader)
    clear = findViewById(R.id.edit_text_close_btn)
    background = findViewById(R.id.edit_text_background)
    clear.setOnClickListener { clearInputWithButton() }
    moreInfos = findViewById(R.id.input_more_info)

    loader.indeterminateDrawable.setColorFilter(UiUtil.getColor(context, R.color.p_green), PorterDuff.Mode.SRC_IN)

    val styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.BaseInput)
    val text = styledAttributes.resolveStringResource(R.styleable.BaseInput_text, isInEditMode)
    hint = styledAttributes.resolveStringResource(R.styleable.BaseInput_hint, isInEditMode)
    val inputType = styledAttributes.getInt(R.styleable.BaseInput_android_inputType, EditorInfo.TYPE_CLASS_TEXT)
    val lines = styledAttributes.getInt(R.styleable.BaseInput_android_lines, LENGTH_UNDEFINED)
    val singleLine = styledAttributes.getBoolean(R.styleable.BaseInput_android_singleLine, true)
    val maxLength = styledAttributes.getInt(R.styleable.BaseInput_android_maxLength, LENGTH_UNDEFINED)
    val enabled = styledAttributes.getBoolean(R.styleable.BaseInput_android_enabled, true)
    isMoreInfoButtonVisible = styledAttributes.getBoolean(R.styleable.BaseInput_moreInfoIconVisibility, false)
    highlightOnFocus = styledAttributes.getBoolean(R.styleable.BaseInput_highlightOnFocus, false)
    // Every attribute is read into a local before recycling, because the array must not be used
    // afterwards.
    styledAttributes.recycle()

    text?.let { setText(it) }
    hint?.let { setHint(it) }
    setInputType(inputType)
    // setLines runs before setSingleLine, so the singleLine attribute decides last. For example,
    // with lines unset (-1) and singleLine false, setLines first forces single line, then
    // setSingleLine(false) makes the field multiline with the 152 dp minimum height.
    setLines(lines)
    setSingleLine(singleLine)
    setMaxLength(maxLength)
    setEnabled(enabled)
    // The container's state does not reach the text field, so a disabled input disables it too.
    if (!enabled) disable()

    if (isMoreInfoButtonVisible) displayMoreInfoButton() else hideMoreInfoButton()

    // Shows or hides the clear button on every later text change.
    onTextChanged { charSequence, _, _, _ ->
      toggleClearButton(charSequence.toString())
    }

    defaultInputFocusChangeListener = OnFocusChangeListener { _, hasFocus ->
      toggleBackground(hasFocus, hasError, highlightOnFocus)
    }
    // The listener below fires only on later focus changes, so the first background is drawn here.
    toggleBackground(input.hasFocus(), hasError, highlightOnFocus)
    input.onFocusChangeListener = defaultInputFocusChangeListener
  }

  fun displayMoreInfoButton() = apply {
    moreInfos.visibility = VISIBLE
    isMoreInfoButtonVisible = true
  }

  fun hideMoreInfoButton() = apply {
    moreInfos.visibility = GONE
    isMoreInfoButtonVisible = false
  }

  fun setMoreInfoButtonClickListener(clickListener: OnClickListener) = apply {
    moreInfos.setOnClickListener(clickListener)
  }

  /**
   * Used by both the default clear-button handler and the one installed by
   * setOnClearInputListener.
   */
  private fun clearInputWithButton() {
    clearInput()
    input.requestFocus()
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(input, InputMethodManager.SHOW_IMPLICIT)
  }

  fun clearInput() {
    input.setText("")
  }

  fun setSingleLine(singleLine: Boolean) = apply {
    input.setSingleLine(singleLine)
    if (!singleLine) {
      input.minHeight = UiUtil.dipToPixels(context, MIN_HEIGHT_INPUT_MULTILINE)
    }
  }


  /**
   * Any value from 0 upwards installs a filter and replaces the whole filters array. addFilters
   * also replaces that array, so whichever of the two runs last decides the filters.
   */
  fun setMaxLength(maxLength: Int) {
    if (maxLength > LENGTH_UNDEFINED) {
      input.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
    }
  }

  fun setLines(lines: Int) = apply {
    // A count of 1 or less, including the unset -1, means single line. Higher counts go to the
    // edit text unchanged.
    if (lines <= 1) setSingleLine(true) else input.setLines(lines)
  }

  fun setHint(hint: CharSequence) = apply {
    // Stored as well, so stopLoading restores this hint rather than an older one.
    this.hint = hint
    input.hint = hint
  }

  fun setText(text: CharSequence) = apply { input.setText(text) }

  fun setHighlightOnFocus(enabled: Boolean) = apply {
    highlightOnFocus = enabled
    toggleBackground(input.hasFocus(), hasError, highlightOnFocus)
  }

  /**
   * The flag is stored first so later focus redraws keep it, then the background is redrawn for
   * the current focus.
   */
  internal fun toggleError(hasError: Boolean) {
    this.hasError = hasError
    toggleBackground(input.hasFocus(), hasError, highlightOnFocus)
  }

  /**
   * Typing "a" shows clear and hides more-info. Deleting it hides clear again, and more-info
   * returns only if the flag is set.
   */
  fun toggleClearButton(s: CharSequence) {
    if (s.isEmpty()) {
      clear.visibility = GONE
      if (isMoreInfoButtonVisible) {
        moreInfos.visibility = VISIBLE
      }
    } else {
      clear.visibility = VISIBLE
      moreInfos.visibility = GONE
    }
  }

  /**
   * Only the exact text-password combination gets the masking transformation, and in that case the
   * edit text's input type is left as it was. Any other value, including other password
   * variations, goes straight to the edit text.
   */
  fun setInputType(inputType: Int) = apply {
    if (inputType != (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
      input.setInputType(inputType)
    } else {
      input.transformationMethod = PasswordTransformationMethod.getInstance()
    }
  }

  /**
   * The wrapper toggles the clear button before forwarding each callback and is recorded under the
   * caller's watcher. Adding the same watcher twice registers two wrappers, but the map keeps only
   * the newest one, so removal detaches only that one.
   */
  fun addTextChangedListener(textWatcher: TextWatcher) {
    input.addTextChangedListener(
        object : TextWatcher {

          override fun beforeTextChanged(
              charSequence: CharSequence, start: Int, count: Int, after: Int
          ) {
            textWatcher.beforeTextChanged(charSequence, start, count, after)
          }

          override fun onTextChanged(
              charSequence: CharSequence, start: Int, before: Int, count: Int
          ) {
            toggleClearButton(charSequence)
            textWatcher.onTextChanged(charSequence, start, before, count)
          }

          override fun afterTextChanged(editable: Editable) {
            textWatcher.afterTextChanged(editable)
          }
        }.also { textWatchers[textWatcher] = it }
    )
  }

  fun setImeOptions(imeOptions: Int) {
    input.imeOptions = imeOptions
  }

  fun setOnEditorActionListener(onEditorActionListener: TextView.OnEditorActionListener) {
    input.setOnEditorActionListener(onEditorActionListener)
  }

  fun addFilters(filters: Array<InputFilter>) {
    input.setFilters(filters)
  }

  fun setSelection(index: Int) {
    input.setSelection(index)
  }

  /**
   * Each call replaces the previous caller listener. The default handler runs first, so the caller
   * sees the background already redrawn.
   */
  fun onFocusChangeListener(listener: OnFocusChangeListener) {

    input.onFocusChangeListener = OnFocusChangeListener { v, hasFocus ->
      defaultInputFocusChangeListener.onFocusChange(v, hasFocus)
      listener.onFocusChange(v, hasFocus)
    }
  }

  /**
   * Drops the caller's focus listener while keeping the background redraws.
   */
  fun removeFocusChangeListener() {
    input.onFocusChangeListener = defaultInputFocusChangeListener
  }

  fun removeTextChangedListener(textWatcher: TextWatcher) {
    // An unknown watcher is ignored. A known one is forgotten and its wrapper is detached.
    textWatchers.remove(textWatcher)?.let { input.removeTextChangedListener(it) }
  }

  /**
   * Replaces the clear handler from init. The caller's callback runs before the text is cleared,
   * so it still sees the old text.
   */
  fun setOnClearInputListener(listener: () -> Unit) {
    clear.setOnClickListener {
      listener()
      clearInputWithButton()
    }
  }

  fun onKeyListener(listener: OnKeyListener) {
    input.setOnKeyListener(listener)
  }

  fun removeOnKeyListener() {
    input.setOnKeyListener(null)
  }


  fun triggerFocus() {
    input.requestFocus()
  }

  /**
   * Only the edit text is disabled; the container, buttons and icon keep their state.
   */
  fun disable() {
    input.isEnabled = false
  }

  fun enable() {
    input.isEnabled = true
  }

  fun setStartIconVisibility(visibility: Int) = apply { startIcon.visibility = visibility }

  fun setStartIconImageResource(resourceId: Int) = apply { this.startIcon.setImageResource(resourceId) }

  fun setStartIconOnClickListener(clickListener: OnClickListener) = apply { startIcon.setOnClickListener(clickListener) }

  fun removeStartIconClickListener() = apply { startIcon.setOnClickListener(null) }

  fun startLoading() {
    loader.visibility = VISIBLE
    // Blanks only the visible hint. The stored hint is untouched, so stopLoading can restore it.
    input.hint = ""
  }

  fun stopLoading() {
    loader.visibility = GONE
    // If no hint was ever set, the field stays blank after loading.
    val hint = this.hint
    if (hint != null) {
      input.hint = hint
    }

  }

  /**
   * With highlight off, focus is ignored: an error gives the error background, otherwise the plain
   * one. With highlight on, both flags count; for example, focused without an error gives the
   * focused background, and focused with an error gives the error-focused one.
   */
  private fun toggleBackground(hasFocus: Boolean, hasError: Boolean, shouldHighlightOnFocus: Boolean) {
    val resourceId =
        when {
          !shouldHighlightOnFocus -> if (hasError) {
            R.drawable.baseinput_error_background
          } else {
            R.drawable.baseinput_background
          }

          !hasFocus && !hasError -> R.drawable.baseinput_background
          !hasFocus && hasError -> R.drawable.baseinput_error_background
          hasFocus && !hasError -> R.drawable.baseinput_focused_background
          else -> R.drawable.baseinput_error_focused_background
        }

    background.setBackgroundResource(resourceId)
  }
}
