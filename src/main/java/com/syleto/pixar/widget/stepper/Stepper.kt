package com.syleto.pixar.widget.stepper

import android.content.Context
import android.content.res.Resources
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.drawable.DrawableCompat
import com.syleto.android_commons.ui.UiUtil
import com.syleto.pixar.R
import java.math.BigDecimal

/**
 * A Stepper component allowing to choose a value with a predefined step.
 * If min, max, and step attributes are not provided, stepper has following default values:
 * min = -2147483648
 * max = 2147483647
 * step = 1
 * Stepper value can be accessed with getter setter methods.
 * A listener can be set with [setOnValueChangeListener] to listen to value change.
 * It is possible to set the accessibility text of the stepper buttons.
 */
open class Stepper @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Callback that is called when the value of the Stepper is changed.
     */
    private var valueChangeListener: ((value: BigDecimal) -> Unit)? = null

    private val stepperDecrementButton by lazy { findViewById<AppCompatImageButton>(R.id.stepper_decrement) }
    private val stepperValue by lazy { findViewById<AppCompatTextView>(R.id.stepper_value) }
    private val stepperIncrementButton by lazy { findViewById<AppCompatImageButton>(R.id.stepper_increment) }
    private lateinit var incrementButtonDrawable: Drawable
    private lateinit var decrementButtonDrawable: Drawable

    private var isStepperEnabled = true
    private var min: BigDecimal = BigDecimal(Int.MIN_VALUE)
    private var max: BigDecimal = BigDecimal(Int.MAX_VALUE)
    private var step: BigDecimal = BigDecimal.ONE
    private var baseValue: BigDecimal = BigDecimal.ZERO

    /**
     * Counts increments minus decrements since the last setBaseValue. It may be negative.
     */
    private var shift: Int = 0
    private var formatter: (BigDecimal) -> CharSequence = { value -> value.toString() }

    init {
        // The layout must be inflated before initStepperButtons, because the lazy views are looked
        // up from it on first use.
        inflateLayout()
        // The drawables are set here first. setStepperEnabled below calls updateButtons, which
        // needs these lateinit fields.
        initStepperButtons()

        // Each attribute is parsed with BigDecimal(String), so a non-numeric string throws
        // NumberFormatException. Missing attributes keep the defaults above.
        attrs?.let {
            val styledAttributes = context.obtainStyledAttributes(
                it,
                R.styleable.Stepper,
                defStyleAttr,
                0
            )
            setStepperEnabled(styledAttributes.getBoolean(R.styleable.Stepper_enabled, true))
            styledAttributes.getString(R.styleable.Stepper_min)?.let { minValue ->
                min = BigDecimal(minValue)
            }
            styledAttributes.getString(R.styleable.Stepper_max)?.let { maxValue ->
                max = BigDecimal(maxValue)
            }
            styledAttributes.getString(R.styleable.Stepper_step)?.let { stepValue ->
                step = BigDecimal(stepValue)
            }
            styledAttributes.getString(R.styleable.Stepper_value)?.let { baseValue ->
                this.baseValue = BigDecimal(baseValue)
            }
            styledAttributes.recycle()
        }

        // Bounds are checked only after all attributes are read, so the XML declaration order does
        // not matter.
        if (this.min > this.max) {
            throw IllegalArgumentException("Stepper min is greater than stepper max (min=${this.min}, max=${this.max})")
        }

        if (baseValue < min || baseValue > max) {
            throw IllegalArgumentException(
                "Stepper value is not in range (value=${this.baseValue}, range=(${this.min}, ${this.max}))"
            )
        }

        // This refresh uses the final min, max and base value. The updateButtons call made through
        // setStepperEnabled ran before these were read.
        stepperValue.text = formatter.invoke(getValue())
        updateButtons()
    }

    /**
     * Subclasses may supply another layout. It must still contain stepper_decrement, stepper_value
     * and stepper_increment.
     */
    protected open fun inflateLayout() {
        inflate(context, R.layout.stepper_fullscreen_layout, this)
    }

    /**
     * Returns the current selected value of the Stepper.
     */
    fun getValue(): BigDecimal {
        // The value is derived, not stored: the base plus step times the number of presses since
        // the last rebase, then clamped to [min, max]. Example: base 0, step 0.5, shift 3 gives
        // 1.5; with max 1 it gives 1.
        val pendingValue = baseValue + (step * shift.toBigDecimal())
        return maxOf(min, minOf(max, pendingValue))
    }

    /**
     * Returns the current min of the Stepper.
     */
    fun getMin(): BigDecimal = min

    /**
     * Returns the current max of the Stepper.
     */
    fun getMax(): BigDecimal = max

    /**
     * Returns the current step of the Stepper.
     */
    fun getStep(): BigDecimal = step

    /**
     * Sets the value of the Stepper with a given Float value.
     */
    fun setValue(value: Float) {
        // Going through toString keeps the short decimal form. Passing the Float straight in would
        // give 0.1f as its full binary expansion instead of 0.1.
        setValue(BigDecimal(value.toString()))
    }

    /**
     * Sets the value of the Stepper with a given Int value.
     */
    fun setValue(value: Int) {
        setValue(BigDecimal(value))
    }

    /**
     * Sets the value of the Stepper with a given BigDecimal value.
     */
    fun setValue(value: BigDecimal) {
        // A value outside [min, max] is moved onto the nearest bound, as setMin and setMax do, so
        // the text, the listener and getValue all get the same value.
        setBaseValue(value.coerceIn(min, max))
        stepperValue.text = formatter.invoke(getValue())
        valueChangeListener?.invoke(getValue())
        updateButtons()
    }

    /**
     * Sets the minimum of the Stepper with a given Int value.
     */
    fun setMin(min: Int) = setMin(BigDecimal(min))

    /**
     * Sets the minimum of the Stepper with a given Float value.
     */
    fun setMin(min: Float) = setMin(BigDecimal(min.toString()))

    /**
     * Sets the minimum of the Stepper with a given BigDecimal value.
     */
    fun setMin(min: BigDecimal) {
        if (min > max) {
            throw IllegalArgumentException("Stepper min is greater than stepper max (min=$min, max=$max)")
        }
        // The current value is taken while the old min still applies, so only a value that falls
        // below the new min is moved onto it.
        if (getValue() < min) {
            setBaseValue(min)
        }
        // setBaseValue has already reset shift when the value was moved. Otherwise the base and
        // shift are kept, so the value is unchanged.
        this.min = min
        val value = getValue()
        stepperValue.text = formatter.invoke(value)
        valueChangeListener?.invoke(value)
        updateButtons()
    }

    /**
     * Sets the maximum of the Stepper with a given Int value.
     */
    fun setMax(max: Int) = setMax(BigDecimal(max))

    /**
     * Sets the maximum of the Stepper with a given Float value.
     */
    fun setMax(max: Float) = setMax(BigDecimal(max.toString()))

    /**
     * Sets the maximum of the Stepper with a given BigDecimal value.
     */
    fun setMax(max: BigDecimal) {
        if (min > max) {
            throw IllegalArgumentException("Stepper min is greater than stepper max (min=$min, max=$max)")
        }
        if (getValue() > max) {
            setBaseValue(max)
        }
        this.max = max
        val value = getValue()
        stepperValue.text = formatter.invoke(value)
        valueChangeListener?.invoke(value)
        updateButtons()
    }

    /**
     * Sets both minimum and maximum of the Stepper with given Int values.
     */
    fun setMinMax(min: Int, max: Int) = setMinMax(BigDecimal(min), BigDecimal(max))

    /**
     * Sets both minimum and maximum of the Stepper with given Float values.
     */
    fun setMinMax(min: Float, max: Float) = setMinMax(BigDecimal(min.toString()), BigDecimal(max.toString()))

    /**
     * Sets both minimum and maximum of the Stepper with given BigDecimal values.
     */
    fun setMinMax(min: BigDecimal, max: BigDecimal) {
        if (min > max) {
            throw IllegalArgumentException("Stepper min is greater than stepper max (min=$min, max=$max)")
        }
        // The value is read once, under the old bounds. Since min <= max has been checked, at most
        // one of the two rebases below runs.
        val value = getValue()
        if (value < min) {
            setBaseValue(min)
        }
        if (value > max) {
            setBaseValue(max)
        }
        this.min = min
        this.max = max
        val updatedValue = getValue()
        stepperValue.text = formatter.invoke(updatedValue)
        valueChangeListener?.invoke(updatedValue)
        updateButtons()
    }

    /**
     * Sets the step of the Stepper with a given Int value.
     */
    fun setStep(step: Int) = setStep(BigDecimal(step))

    /**
     * Sets the step of the Stepper with a given Float value.
     */
    fun setStep(step: Float) = setStep(BigDecimal(step.toString()))

    /**
     * Sets the step of the Stepper with a given BigDecimal value.
     */
    fun setStep(step: BigDecimal) {
        // The current value must be folded into the base before the step changes. Otherwise the
        // old shift is multiplied by the new step: base 0, step 1, shift 3 shows 3, but after a
        // step of 2 it would jump to 6.
        setBaseValue(getValue())
        this.step = step
        updateButtons()
    }

    /**
     * Sets the callback that is called when the value of the Stepper is changed.
     */
    fun setOnValueChangeListener(listener: ((value: BigDecimal) -> Unit)?) {
        valueChangeListener = listener
    }

    /**
     * Sets formatter to compute the format of the Stepper text.
     * This method can be useful in case you want to add a "%", "$", ... close to the Stepper value.
     */
    fun setFormatter(formatter: (BigDecimal) -> CharSequence) {
        this.formatter = formatter
        // Only the text is refreshed here. The listener is not called, since the value itself is
        // unchanged.
        stepperValue.text = formatter.invoke(getValue())
    }

    /**
     * Enables Stepper.
     */
    fun enable() {
        // isEnabled applies to the layout view. isStepperEnabled is what updateButtons checks for
        // the two buttons.
        isEnabled = true
        isStepperEnabled = true
        updateButtons()
    }

    /**
     * Disables Stepper.
     */
    fun disable() {
        isEnabled = false
        isStepperEnabled = false
        updateButtons()
    }

    private fun setStepperEnabled(enabled: Boolean) {
        if (enabled) {
            enable()
        } else {
            disable()
        }
    }

    /**
     * Sets a new base value and resets the number of steps applied to it.
     */
    private fun setBaseValue(baseValue: BigDecimal) {
        // With shift at zero, getValue returns this base value, clamped to the current bounds.
        this.baseValue = baseValue
        shift = 0
    }

    private fun initStepperButtons() {
        incrementButtonDrawable = AppCompatResources.getDrawable(context, R.drawable.plus_circle)
            ?: throw Resources.NotFoundException("Icon plus_circle is not found")
        stepperIncrementButton.setImageDrawable(mutateActiveStepperDrawable(incrementButtonDrawable))

        decrementButtonDrawable = AppCompatResources.getDrawable(context, R.drawable.minus_circle)
            ?: throw Resources.NotFoundException("Icon minus_circle is not found")
        stepperDecrementButton.setImageDrawable(mutateActiveStepperDrawable(decrementButtonDrawable))

        stepperDecrementButton.setOnClickListener { decrementValue() }
        stepperIncrementButton.setOnClickListener { incrementValue() }
    }

    private fun incrementValue() {
        val currentValue = getValue()
        shift++
        val newValue = getValue()
        // The listener and text only change when the clamped value actually moves. This covers a
        // zero step or a press at a bound.
        if (newValue != currentValue) {
            stepperValue.text = formatter.invoke(newValue)
            valueChangeListener?.invoke(newValue)
        }
        updateButtons()
    }

    private fun decrementValue() {
        val currentValue = getValue()
        shift--
        val newValue = getValue()
        if (newValue != currentValue) {
            stepperValue.text = formatter.invoke(newValue)
            valueChangeListener?.invoke(newValue)
        }
        updateButtons()
    }

    /**
     * Each button is disabled once the value reaches its bound. Clicks therefore cannot push the
     * value past min or max.
     */
    private fun updateButtons() {
        val value = getValue()
        if (isStepperEnabled && value < max) {
            enableIncrementButton()
        } else {
            disableIncrementButton()
        }
        if (isStepperEnabled && value > min) {
            enableDecrementButton()
        } else {
            disableDecrementButton()
        }
    }

    fun setIncrementButtonAccessibilityText(text: CharSequence) {
        stepperIncrementButton.contentDescription = text
    }

    fun setDecrementButtonAccessibilityText(text: CharSequence) {
        stepperDecrementButton.contentDescription = text
    }

    private fun enableIncrementButton() {
        stepperIncrementButton.setImageDrawable(mutateActiveStepperDrawable(incrementButtonDrawable))
        stepperIncrementButton.isClickable = true
        stepperIncrementButton.isEnabled = true
    }

    private fun enableDecrementButton() {
        stepperDecrementButton.setImageDrawable(mutateActiveStepperDrawable(decrementButtonDrawable))
        stepperDecrementButton.isClickable = true
        stepperDecrementButton.isEnabled = true
    }

    private fun disableIncrementButton() {
        disableButton(stepperIncrementButton, incrementButtonDrawable)
    }

    private fun disableDecrementButton() {
        disableButton(stepperDecrementButton, decrementButtonDrawable)
    }

    private fun disableButton(button: AppCompatImageButton, drawable: Drawable) {
        button.isClickable = false
        button.isEnabled = false
        button.setImageDrawable(mutateDisabledStepperDrawable(drawable))
    }

    private fun mutateActiveStepperDrawable(drawable: Drawable): Drawable =
        mutateDrawable(drawable, UiUtil.getColor(context, R.color.p_blue))

    private fun mutateDisabledStepperDrawable(drawable: Drawable): Drawable =
        mutateDrawable(drawable, UiUtil.getColor(context, R.color.p_light_grey))

    private fun mutateDrawable(drawable: Drawable, @ColorInt tintColor: Int): Drawable {
        // mutate() keeps the tint from spreading to other users of the same drawable resource.
        // SRC_IN keeps the icon's shape and replaces its colour.
        val newDrawable = DrawableCompat.wrap(drawable.mutate())
        DrawableCompat.setTint(newDrawable, tintColor)
        DrawableCompat.setTintMode(newDrawable, PorterDuff.Mode.SRC_IN)
        return newDrawable
    }
}
