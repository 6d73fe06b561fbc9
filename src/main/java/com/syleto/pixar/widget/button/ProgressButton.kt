/*
 * A Button that, once loading starts, morphs into a small circle by animating corner radius,
 * background colour and layout width and height together, then draws a spinning progress drawable.
 * Loading starts from startLoading, or from a click when startLoadingOnClick is set. mState moves
 * from IDLE to PROGRESS. On success the button goes to DONE, restores its initial background and
 * plays a circular reveal with a check mark. On reset the stored animators play backwards and the
 * button returns to IDLE. onDraw reads mState and mIsMorphingInProgress to choose what to paint,
 * and dispose releases both custom drawables.
 */
package com.syleto.pixar.widget.button

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.View
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.DrawableCompat
import com.syleto.android_commons.ui.UiUtil
import com.syleto.pixar.R

/**
 * Implementation of an animated progress button.
 */
class ProgressButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : Button(context, attrs, defStyleAttr), AnimatedButton {

    /**
     * Gates every transition: startAnimation runs only from IDLE, and both finish paths run only
     * from PROGRESS.
     */
    private var mState: State
    /**
     * True from the start of the morph until its AnimatorSet ends; while true, onDraw paints no
     * spinner.
     */
    private var mIsMorphingInProgress: Boolean = false
    /**
     * Created and started lazily by drawIndeterminateProgress, then reused while it is running.
     */
    private var animatedDrawable: CircularAnimatedDrawable? = null
    /**
     * The drawable that the corner-radius and colour animators drive through reflective property
     * setters; the reset path points it at a fresh copy.
     */
    private var bgDrawable: Drawable? = null
    /**
     * Mutated copy of the starting background; the init block needs the view's background to have
     * a constant state.
     */
    private var initialBackground: Drawable
    private var mRevealDrawable: CircularRevealAnimateDrawable? = null

    /**
     * Assigned only in launchAnimation, so it exists only after the first startAnimation.
     */
    private lateinit var mMorphingAnimatorSet: AnimatorSet
    /**
     * The four animator fields keep the last morph so the reset path can reverse it.
     */
    private var shapeAnimation: ObjectAnimator? = null
    private var colorAnimation: ObjectAnimator? = null
    private var widthAnimation: ValueAnimator? = null
    private var heightAnimation: ValueAnimator? = null
    /**
     * Read from the startLoadingOnClick attribute, defaulting to true.
     */
    private var shouldStartLoadingOnCLick = true

    // Size of the button once morphed into a circle.
    private val finalSize: Int by lazy {
        context.resources.getDimension(R.dimen.dimen_48).toInt()
    }

    /**
     * 0 makes the colour morph start from p_blue; any other value starts it from p_white.
     */
    private var styleButton: Int = 0

    init {
        initialBackground = background.constantState!!.newDrawable().mutate()
        bgDrawable = background
        mState = State.IDLE
        // Without attributes, styleButton stays 0 and click-to-load stays enabled.
        if (attrs != null) {
            val styledAttributes = context.obtainStyledAttributes(
                attrs,
                R.styleable.ButtonWidget
            )
            styleButton = styledAttributes.getInteger(
                R.styleable.ButtonWidget_styleButton,
                0
            )
            styledAttributes.recycle()

            val secondStyledAttributes = context.obtainStyledAttributes(
                attrs,
                R.styleable.ProgressButton
            )

            shouldStartLoadingOnCLick = secondStyledAttributes.getBoolean(
                R.styleable.ProgressButton_startLoadingOnClick,
                true
            )
            secondStyledAttributes.recycle()
        }
    }

    override fun startAnimation() {
        // Repeated calls while loading or finished do nothing.
        if (mState != State.IDLE) {
            return
        }

        // Initializing the different properties that will change.
        val initialWidth: Int = width
        val initialHeight: Int = height
        mState = State.PROGRESS
        mIsMorphingInProgress = true

        // Make the button unclickable while the animation is in progress.
        isClickable = false

        // Animation of the shape. Will go from a RoundedRect to a Circle.
        val shapeAnimation = createShapeAnimation(VALUE_SQUARE, VALUE_CIRCLE)

        // Created after the shape animator; all four are only started together in launchAnimation.
        val colorAnimation = createColorAnimation()

        // Animation of the width and height. Will go from the original size to the size of the circle.
        val sizeAnimations = createSizeAnimation(initialWidth, finalSize,
                initialHeight, finalSize)

        // The pair's first element animates width and the second animates height.
        launchAnimation(shapeAnimation, sizeAnimations.first, sizeAnimations.second, colorAnimation)
    }

    private fun launchAnimation(shapeAnimation: ObjectAnimator,
                                widthAnimation: ValueAnimator,
                                heightAnimation: ValueAnimator,
                                colorAnimation: ObjectAnimator) {
        mMorphingAnimatorSet = AnimatorSet()
        // A duration on the set overrides each child's own, so all four run for 300 ms.
        mMorphingAnimatorSet.duration = 300L
        mMorphingAnimatorSet.playTogether(shapeAnimation, widthAnimation, heightAnimation, colorAnimation)
        mMorphingAnimatorSet.addListener(object : AnimatorListenerAdapter() {
            // Clearing the flag lets the next onDraw create and start the spinner.
            override fun onAnimationEnd(animation: Animator) {
                // We set the progress indefinite only after the animation is finished.
                mIsMorphingInProgress = false
            }
        })

        mMorphingAnimatorSet.start()
    }

    private fun createSizeAnimation(initialWidth: Int,
                                    finalWidth: Int,
                                    initialHeight: Int,
                                    finalHeight: Int): Pair<ValueAnimator, ValueAnimator> {
        // For example, a 320 px wide button animates its width from 320 down to finalSize.
        val widthAnimation = ValueAnimator.ofInt(initialWidth, finalWidth)
        widthAnimation.addUpdateListener { valueAnimator ->
            val newLayoutParamsWidth = valueAnimator.animatedValue as Int
            val layoutParams = layoutParams
            layoutParams.width = newLayoutParamsWidth
            // Reassigning the layout params requests a new layout on every frame, which resizes
            // the view as it animates.
            setLayoutParams(layoutParams)
        }

        val heightAnimation = ValueAnimator.ofInt(initialHeight, finalHeight)
        heightAnimation.addUpdateListener { valueAnimator ->
            val newLayoutParamsHeight = valueAnimator.animatedValue as Int
            val layoutParams = layoutParams
            layoutParams.height = newLayoutParamsHeight
            setLayoutParams(layoutParams)
        }
        // Kept so doneLoadingAnimationReverseAnimation can play them backwards.
        this.widthAnimation = widthAnimation
        this.heightAnimation = heightAnimation

        return Pair(widthAnimation, heightAnimation)
    }

    private fun createColorAnimation(): ObjectAnimator {
        val colorStateFrom = if (styleButton == 0) R.color.p_blue else R.color.p_white
        val colorAnimation = ObjectAnimator.ofInt(bgDrawable, "backgroundColor",
                UiUtil.getColor(context, colorStateFrom),
                UiUtil.getColor(context, R.color.p_white))
        // ArgbEvaluator blends each colour channel separately, not the packed int as a single
        // number.
        colorAnimation.setEvaluator(ArgbEvaluator())
        colorAnimation.addUpdateListener { valueAnimator ->
            val color = valueAnimator.animatedValue as Int
            // On every frame the same colour also tints the background through an SRC_IN filter,
            // which the finish paths later clear.
            background.setColorFilter(color, PorterDuff.Mode.SRC_IN)
        }

        this.colorAnimation = colorAnimation
        return colorAnimation
    }

    private fun createShapeAnimation(fromRadius: Float, toRadius: Float): ObjectAnimator {
        // Animates from VALUE_SQUARE to VALUE_CIRCLE on bgDrawable.
        val cornerAnimation = ObjectAnimator.ofFloat(bgDrawable, "cornerRadius",
                fromRadius, toRadius)
        this.shapeAnimation = cornerAnimation
        return cornerAnimation
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The spinner waits for the morph to end, and the DONE state paints only the reveal
        // drawable.
        if (mState == State.PROGRESS && !mIsMorphingInProgress) {
            drawIndeterminateProgress(canvas)
        } else if (mState == State.DONE) {
            drawDoneAnimation(canvas)
        }
    }

    private fun drawIndeterminateProgress(canvas: Canvas) {
        // On the frame that creates the drawable, only start is called and nothing is painted.
        if (animatedDrawable != null && animatedDrawable!!.isRunning) {
            animatedDrawable!!.draw(canvas)
        } else {
            val color = UiUtil.getColor(context, R.color.p_green)
            animatedDrawable = CircularAnimatedDrawable(this, STROKE_WIDTH.toFloat(), color)
            // The bounds form a square of side height, centred horizontally: width 100 and height
            // 48 give left 26 and right 74.
            val left = (width - height) / 2
            val right = width - left
            val bottom = height
            val top = 0
            animatedDrawable!!.setBounds(left, top, right, bottom)
            // The drawable invalidates this view through its callback.
            animatedDrawable!!.callback = this
            animatedDrawable!!.start()
        }
    }

    private fun doneLoadingAnimationSuccess(action: () -> Unit) {
        // Returns early unless loading is in progress, so success runs at most once per load.
        if (stopLoadingAnimation()) return
        val bitmap = getBitmapFromVectorDrawable(context, R.drawable.check_mark)

        // clearing the color filter that was used to change the color of the drawable
        background.clearColorFilter()

        // The view takes initialBackground itself here, not a copy.
        background = initialBackground
        // The action is handed only to the reveal drawable, so with a null bitmap it is never
        // passed on.
        if (bitmap != null) {
            mRevealDrawable = CircularRevealAnimateDrawable(this, UiUtil.getColor(context, R.color.p_green),
                    bitmap, Runnable { action() }).apply {
                // The reveal covers a finalSize square at the view's top-left corner.
                setBounds(0, 0, finalSize, this@ProgressButton.finalSize)
                start()
            }
        }
    }

    private fun doneLoadingAnimationReverseAnimation() {
        if (stopLoadingAnimation()) return
        // Each stored animator that exists is reversed, restoring the radius, colour and size
        // captured when loading started.
        shapeAnimation?.also(this::reverseAnimation)

        colorAnimation?.also(this::reverseAnimation)

        widthAnimation?.also(this::reverseAnimation)

        heightAnimation?.also(this::reverseAnimation)

        // clearing the color filter that was used to change the color of the drawable
        background.clearColorFilter()
        // A fresh copy of the initial background is shown, and the next morph drives it, so
        // initialBackground itself stays as it was.
        background = initialBackground.constantState!!.newDrawable().mutate()
        // Repointing bgDrawable makes the next morph's animators drive the fresh copy.
        bgDrawable = background

        // stopLoadingAnimation set DONE first; these two lines return the button to IDLE and
        // clickable.
        mState = State.IDLE
        isClickable = true
    }

    private fun reverseAnimation(reversedAnimation: ValueAnimator) {
        if (reversedAnimation.isRunning) {
            // Jumping a running animator to its end makes reverse replay its full range back to
            // the start value.
            reversedAnimation.end()
        }
        reversedAnimation.reverse()
    }

    private fun stopLoadingAnimation(): Boolean {
        // Returns true when there is nothing to finish, meaning the state was not PROGRESS.
        if (mState != State.PROGRESS) return true
        mState = State.DONE
        // The spinner stops, and onDraw no longer paints it once the state is DONE.
        animatedDrawable?.stop()
        return false
    }

    fun getBitmapFromVectorDrawable(context: Context, @DrawableRes drawableId: Int): Bitmap? {
        val drawable = AppCompatResources.getDrawable(context, drawableId)
        if (drawable != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                DrawableCompat.wrap(drawable).mutate()
            }

            // The bitmap matches the drawable's intrinsic size, and the drawable is drawn over all
            // of it.
            val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth,
                    drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)

            return bitmap
        }
        return null
    }

    private fun drawDoneAnimation(canvas: Canvas) {
        mRevealDrawable?.draw(canvas)
    }

    /**
     * Only the two custom drawables are released; the animators are left as they are.
     */
    override fun dispose() {
        animatedDrawable?.dispose()
        mRevealDrawable?.dispose()
    }

    /**
     * Sets the click listener on the button.
     *
     * @param clickListener the click listener to set.
     * @return [ProgressButton] instance on which the click listener has been set.
     */
    override fun setClickListener(clickListener: View.OnClickListener?): ProgressButton {
        // The wrapper is installed even for a null listener, so a click can still start loading,
        // and loading starts before the caller's listener runs.
        super.setClickListener(View.OnClickListener {
            if (shouldStartLoadingOnCLick) startAnimation()
            clickListener?.onClick(it)
        })
        return this
    }

    /**
     * Starts the loading animation controlled by the button.
     */
    fun startLoading() {
        this.startAnimation()
    }

    /**
     * Triggers the animation controlled by the button to simulate success state.
     *
     * @param action action to perform once the animation has finished.
     */
    fun finishLoadingWithSuccess(action: () -> Unit) {
        this.doneLoadingAnimationSuccess(action)
    }

    /**
     * Triggers the animation controlled by the button to go back to initial state.
     */
    fun finishLoadingWithInitialState() {
        this.doneLoadingAnimationReverseAnimation()
    }

    /**
     * IDLE is the start, PROGRESS covers the morph and spinner, and DONE follows either finish
     * path.
     */
    private enum class State {
        PROGRESS, IDLE, DONE
    }

    companion object {
        private const val VALUE_SQUARE: Float = 0f
        private const val VALUE_CIRCLE: Float = 1000f

        /**
         * Passed as the stroke width to each new CircularAnimatedDrawable.
         */
        private const val STROKE_WIDTH: Int = 10
    }
}
