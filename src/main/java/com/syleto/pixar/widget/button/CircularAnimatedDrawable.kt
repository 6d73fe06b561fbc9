/*
 * Two endless animators drive the spinner: one turns the whole arc once every two seconds, the
 * other sweeps it over 600 ms. Each time the sweep repeats, the arc switches between growing from
 * a fixed tail and shrinking toward a fixed head, and draw combines the rotation, the offset and
 * the sweep into one arc. start and stop do nothing when called twice in a row, and dispose
 * removes the animators' listeners.
 */
package com.syleto.pixar.widget.button

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator

/**
 * An indeterminate spinner: an arc of arcColor that turns and alternately grows and shrinks. It
 * invalidates [view] on each frame, so the view must draw it from its onDraw.
 */
class CircularAnimatedDrawable(
    private val view: View,
    private val borderWidth: Float,
    arcColor: Int
) : Drawable(), Animatable {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = borderWidth
        color = arcColor
        strokeCap = Paint.Cap.ROUND
    }
    private val arcBounds = RectF()
    /**
     * Rotation from angleAnimator, from 0 to 360 degrees.
     */
    private var currentGlobalAngle = 0f
    /**
     * Backward shift built up over full grow-and-shrink cycles, kept below 360 by the modulo.
     */
    private var currentGlobalAngleOffset = 0f
    /**
     * Latest value of sweepAnimator, from 0 to 300 degrees.
     */
    private var currentSweepAngle = 0f
    /**
     * True while the arc's head runs ahead, false while its tail catches up.
     */
    private var modeAppearing = true
    private var running = false

    private val angleAnimator = ValueAnimator.ofFloat(0f, 360f).apply {
        interpolator = LinearInterpolator()
        duration = ANGLE_ANIMATOR_DURATION
        repeatCount = ValueAnimator.INFINITE
        addUpdateListener {
            currentGlobalAngle = it.animatedValue as Float
            view.invalidate()
        }
    }

    /**
     * Sweeps 0 to 300 each cycle; with MIN_SWEEP_ANGLE added in draw, the visible arc spans 30 to
     * 330 degrees.
     */
    private val sweepAnimator = ValueAnimator.ofFloat(0f, 360f - 2 * MIN_SWEEP_ANGLE).apply {
        interpolator = DecelerateInterpolator()
        duration = SWEEP_ANIMATOR_DURATION
        repeatCount = ValueAnimator.INFINITE
        addUpdateListener {
            currentSweepAngle = it.animatedValue as Float
            view.invalidate()
        }
        addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationRepeat(animation: Animator) {
                // The arc grows, then its tail catches up with its head, and so on.
                modeAppearing = !modeAppearing
                if (modeAppearing) {
                    // A shrink ends with its start at angle minus offset plus 300, so moving the
                    // offset 60 further gives the same angle modulo 360 and the new growth begins
                    // where the tail stopped.
                    currentGlobalAngleOffset = (currentGlobalAngleOffset + 2 * MIN_SWEEP_ANGLE) % 360f
                }
            }
        })
    }

    override fun draw(canvas: Canvas) {
        var startAngle = currentGlobalAngle - currentGlobalAngleOffset
        var sweepAngle = currentSweepAngle
        // Growing keeps the tail at startAngle. Shrinking keeps the head at start plus 330 while
        // the tail moves up; for example, a sweep of 100 draws from start plus 100 across 230
        // degrees.
        if (modeAppearing) {
            sweepAngle += MIN_SWEEP_ANGLE
        } else {
            startAngle += sweepAngle
            sweepAngle = 360f - sweepAngle - MIN_SWEEP_ANGLE
        }
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, paint)
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        // The stroke is centred on the arc, so half of it is kept inside the bounds.
        val inset = borderWidth / 2f + 0.5f
        arcBounds.set(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset)
    }

    override fun start() {
        // Calling start on a running ValueAnimator restarts it from zero, so a second call is
        // ignored.
        if (running) return
        running = true
        angleAnimator.start()
        sweepAnimator.start()
        invalidateSelf()
    }

    override fun stop() {
        if (!running) return
        running = false
        angleAnimator.cancel()
        sweepAnimator.cancel()
        invalidateSelf()
    }

    override fun isRunning(): Boolean = running

    /**
     * Stops the spinner and releases its animators.
     */
    fun dispose() {
        stop()
        // After this the lambdas no longer hold view; a later start would run the animators
        // without redrawing or switching modes.
        angleAnimator.removeAllUpdateListeners()
        angleAnimator.removeAllListeners()
        sweepAnimator.removeAllUpdateListeners()
        sweepAnimator.removeAllListeners()
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    /**
     * Only the stroked arc is painted and the rest stays transparent, hence TRANSLUCENT.
     */
    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    companion object {
        private const val ANGLE_ANIMATOR_DURATION = 2000L
        private const val SWEEP_ANIMATOR_DURATION = 600L
        private const val MIN_SWEEP_ANGLE = 30f
    }
}
