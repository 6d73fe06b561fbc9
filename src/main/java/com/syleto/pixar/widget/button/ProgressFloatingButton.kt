/*
 * Switches a floating button between a default, a loading and a success look by running short
 * scale and icon-alpha animations and toggling a circular progress bar. Each state change builds
 * an AnimatorSet and passes it to triggerAnimator, which cancels any set still running so only the
 * latest transition plays. The flag canTriggerClickListener is shared by the animation listeners
 * and the wrapped click listener. Each animation sets it when it starts, so clicks are dropped
 * during loading and after success.
 */
package com.syleto.pixar.widget.button

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.annotation.DrawableRes
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.syleto.android_commons.ui.UiUtil
import com.syleto.pixar.R

/**
 * A [FloatingButtonWidget] with loader.
 */
class ProgressFloatingButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0)
    : FloatingButtonWidget(context, attrs, defStyleAttr) {

    /**
     * We keep the current animator in memory to avoid cancel an already ended animator.
     */
    private var animator: Animator? = null

    /**
     * Resolved lazily on the first state change, after the parent layout exists. It swaps the
     * bar's indeterminate drawable for a green circular drawable with stroke width 10. The
     * non-null type means R.id.loader must be present in the inflated layout.
     */
    private val progressView: ProgressBar by lazy {
        val loader = findViewById<ProgressBar>(R.id.loader)
        val drawable = CircularProgressDrawable(context)
        drawable.setStrokeWidth(10F)
        drawable.setColorFilter(UiUtil.getColor(context, R.color.p_green),
                PorterDuff.Mode.SRC_IN)

        loader.indeterminateDrawable = drawable
        loader
    }

    /**
     * The click listener must not be triggered if we are currently in loading state.
     * We use this boolean to track if the [clickListener] should be triggered or not.
     */
    internal var canTriggerClickListener = true

    /**
     * Restores the parent's default icon and background and allows clicks again.
     */
    fun setDefaultState() {
        triggerDefaultStateAnimation(getDefaultIconDrawable(),
                getDefaultBackgroundDrawable(),
                canTriggerClickListener = true)
    }

    /**
     * Hides the icon, shows the loader and blocks clicks from the moment the animation starts.
     */
    fun setLoadingState() {
        triggerLoadingStateAnimation()
    }

    /**
     * Shows a check mark on a green background and keeps clicks blocked. The loader is hidden when
     * this animation ends.
     */
    fun setSuccessState() {
        triggerDefaultStateAnimation(R.drawable.check_mark, R.drawable.bg_green_rounded, canTriggerClickListener = false)
    }

    /**
     * Shared by the default and success states. It scales to 1.0 over 150 ms, then fades the icon
     * alpha to 255 over 150 ms, for 300 ms in all. A null resource id leaves the current icon or
     * background unchanged.
     */
    private fun triggerDefaultStateAnimation(@DrawableRes iconResourceId: Int?,
                                             @DrawableRes backgroundResourceId: Int?,
                                             canTriggerClickListener: Boolean) {
        val scaleUpAnimator = getScaleAnimator(getFloatingButton(), 1.0f).apply {
            duration = 150
        }
        val fadeInAnimator = getFadeAnimator(getFloatingButton(), 255).apply {
            duration = 150
        }
        val animatorSet = AnimatorSet().apply {
            playSequentially(scaleUpAnimator, fadeInAnimator)

            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    // Applied at the start rather than the end, so the click rule changes as soon
                    // as the transition begins.
                    this@ProgressFloatingButton.canTriggerClickListener = canTriggerClickListener
                    iconResourceId?.let { getFloatingButton().setImageResource(it) }
                    backgroundResourceId?.let { getFloatingButton().setBackgroundResource(it) }
                }

                override fun onAnimationEnd(animation: Animator) {
                    // The loader stays visible while the button grows back and is hidden only once
                    // the icon is fully shown.
                    progressView.visibility = View.GONE
                }
            })
        }

        triggerAnimator(animatorSet)
    }

    /**
     * Runs in the reverse order of the default transition: the icon fades out first, then the
     * button shrinks to 0. It has no end listener, so the loader stays visible afterwards.
     */
    private fun triggerLoadingStateAnimation() {
        val scaleDownAnimator = getScaleAnimator(getFloatingButton(), 0.0f).apply {
            duration = 150
        }
        val fadeOutAnimator = getFadeAnimator(getFloatingButton(), 0).apply {
            duration = 150
        }
        val animatorSet = AnimatorSet().apply {
            playSequentially(fadeOutAnimator, scaleDownAnimator)

            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    this@ProgressFloatingButton.canTriggerClickListener = false
                    progressView.visibility = View.VISIBLE
                }
            })
        }

        triggerAnimator(animatorSet)
    }

    private fun triggerAnimator(animator: Animator) {
        // Only a started animator is cancelled; one that has already finished is left alone.
        // Cancelling before starting the new set means the old set's end listener, which hides the
        // loader, runs before the new set's start listener shows it again.
        this.animator?.takeIf { it.isStarted }?.cancel()
        this.animator = animator
        this.animator?.start()
    }

    private fun getScaleAnimator(view: View, scaleTarget: Float): Animator {
        // Starting from the current scale lets an interrupted transition continue from where it
        // stopped. For example, a set cancelled at scale 0.4 then scales from 0.4 to 1.0 over the
        // full 150 ms.
        val scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, view.scaleX, scaleTarget)
        val scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, view.scaleY, scaleTarget)
        return ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY)
    }

    private fun getFadeAnimator(view: ImageView, alphaTarget: Int): Animator {
        // Animates imageAlpha (0 to 255), which fades only the icon drawable and leaves the button
        // background drawn.
        return ValueAnimator.ofInt(view.imageAlpha, alphaTarget).apply {
            addUpdateListener {
                val animatedValue = it.animatedValue as Int
                view.imageAlpha = animatedValue
            }
        }
    }

    /**
     * The flag is read at click time, not when the listener is set. Passing null clears the
     * listener, and the method returns this for chaining.
     */
    override fun setClickListener(clickListener: OnClickListener?): FloatingButtonWidget {
        val listenerWrapper = clickListener?.let {
            // Ignores clicks while the button is in loading state.
            OnClickListener { view ->
                if (canTriggerClickListener) {
                    it.onClick(view)
                }
            }
        }

        getFloatingButton().setOnClickListener(listenerWrapper)
        return this
    }
}
