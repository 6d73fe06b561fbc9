/*
 * Builds a full-width state screen holding an illustration, a message and two ProgressButton
 * actions. Illustration and text can come from XML. Callers add each action with a label and a
 * lambda, then control its button through animate and success or error finish calls. The class is
 * open so that subclasses can preset content in their own init, which runs after this one.
 */
package com.syleto.pixar.widget.errorState

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.syleto.pixar.R
import com.syleto.pixar.util.resolveStringResource
import com.syleto.pixar.widget.button.ProgressButton

open class ErrorStateWidget @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Each view is looked up once, on first access, in the layout inflated by init.
     */
    private val illustration: ImageView by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { findViewById<ImageView>(R.id.illustration_empty_state) }
    private val textView: TextView by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { findViewById<TextView>(R.id.text_empty_state) }
    private val primaryActionCta: ProgressButton by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { findViewById<ProgressButton>(R.id.primary_action_empty_state) }
    private val secondaryActionCta: ProgressButton by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { findViewById<ProgressButton>(R.id.secondary_action_empty_state) }

    init {
        LinearLayout.inflate(context, R.layout.empty_state_layout, this)
        // Orientation is forced to vertical here, so an orientation set in XML is overridden.
        orientation = VERTICAL
        setBackgroundColor(ContextCompat.getColor(context, R.color.p_white))
        val array = context.obtainStyledAttributes(attrs, R.styleable.ErrorStateWidget, defStyleAttr, 0)
        // Only an illustration actually given in XML is applied, so the -1 fallback is never
        // passed on. Without one, the layout's image stays.
        if (array.hasValue(R.styleable.ErrorStateWidget_illustration)) {
            setIllustration(array.getResourceId(R.styleable.ErrorStateWidget_illustration, -1))
        }
        // Null means no text attribute, and then the layout's text stays.
        val text = array.resolveStringResource(R.styleable.ErrorStateWidget_text, isInEditMode)
        array.recycle()
        text?.let { setText(it) }
    }

    fun setIllustration(@DrawableRes drawableRes: Int) {
        illustration.setImageResource(drawableRes)
    }

    fun setText(text: CharSequence) {
        textView.text = text
    }

    fun setPrimaryAction(label: CharSequence, action: () -> Unit) {
        // This and setSecondaryAction are the only places in this class that make a button
        // visible, so an action button is shown only once an action is set.
        primaryActionCta.visibility = View.VISIBLE
        primaryActionCta.setText(label)
        primaryActionCta.setClickListener(View.OnClickListener { action() })
    }

    fun setSecondaryAction(label: CharSequence, action: () -> Unit) {
        secondaryActionCta.visibility = View.VISIBLE
        secondaryActionCta.setText(label)
        secondaryActionCta.setClickListener(View.OnClickListener { action() })
    }

    /**
     * Both finish calls delegate to the primary ProgressButton, and the success variant passes the
     * caller's action through unchanged.
     */
    fun setPrimaryActionStateOnSuccess(action: () -> Unit) { primaryActionCta.finishLoadingWithSuccess(action) }
    fun setPrimaryActionStateOnError() { primaryActionCta.finishLoadingWithInitialState() }

    fun setSecondaryActionStateOnSuccess(action: () -> Unit) { secondaryActionCta.finishLoadingWithSuccess(action) }
    fun setSecondaryActionStateOnError() { secondaryActionCta.finishLoadingWithInitialState() }

    /**
     * Starts the button's loading animation, which the success and error calls above then end.
     */
    fun animatePrimaryButton() { primaryActionCta.startAnimation() }
    fun animateSecondaryButton() { secondaryActionCta.startAnimation() }
}
