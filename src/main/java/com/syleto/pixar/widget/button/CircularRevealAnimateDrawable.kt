/*
 * Draws a filled circle centred in the drawable's bounds with a bitmap over it, both driven by one
 * AnimatorSet built in start(). The first animator grows the radius from zero to half the shorter
 * side, then the second raises the bitmap's alpha from 0 to 255, taking 400 ms in all. draw reads
 * only radius and bitmapPaint's alpha, which the two update listeners change on each frame. Bounds
 * must be set before start(), because the final radius is read from them at that moment.
 */
package com.syleto.pixar.widget.button

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import kotlin.math.min

/**
 * A circle of fillColor that grows from the centre of the bounds to fill them, then the bitmap
 * fading in at the centre; onAnimationEnd runs once both are done. It invalidates [view] on each
 * frame, so the view must draw it from its onDraw.
 */
class CircularRevealAnimateDrawable(
    private val view: View,
    fillColor: Int,
    private val bitmap: Bitmap,
    private val onAnimationEnd: Runnable
) : Drawable() {

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = fillColor
    }
    /**
     * Starts fully transparent so the bitmap stays hidden until the fade runs.
     */
    private val bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { alpha = 0 }
    private var radius = 0f
    private var animatorSet: AnimatorSet? = null

    override fun draw(canvas: Canvas) {
        val bounds = bounds
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, fillPaint)
        // Drawn after the circle so it sits on top; the offsets centre it, e.g. a 40×40 bitmap in
        // 100×60 bounds is drawn at (30, 10).
        canvas.drawBitmap(
            bitmap,
            bounds.exactCenterX() - bitmap.width / 2f,
            bounds.exactCenterY() - bitmap.height / 2f,
            bitmapPaint
        )
    }

    fun start() {
        // E.g. 100×60 bounds give 30, so the finished circle just touches the two longer edges;
        // empty bounds give 0 and no circle.
        val finalRadius = min(bounds.width(), bounds.height()) / 2f
        val revealAnimator = ValueAnimator.ofFloat(0f, finalRadius).apply {
            duration = REVEAL_DURATION
            addUpdateListener {
                radius = it.animatedValue as Float
                view.invalidate()
            }
        }
        val fadeInAnimator = ValueAnimator.ofInt(0, 255).apply {
            duration = FADE_IN_DURATION
            addUpdateListener {
                bitmapPaint.alpha = it.animatedValue as Int
                view.invalidate()
            }
        }
        animatorSet = AnimatorSet().apply {
            playSequentially(revealAnimator, fadeInAnimator)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    this@CircularRevealAnimateDrawable.onAnimationEnd.run()
                }
            })
            start()
        }
    }

    /**
     * Stops the animation without running onAnimationEnd.
     */
    fun dispose() {
        animatorSet?.run {
            // Listeners are removed first because cancel() still calls onAnimationEnd on an
            // AnimatorSet's listeners, which would run the callback.
            removeAllListeners()
            cancel()
        }
        animatorSet = null
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        view.invalidate()
    }

    override fun setAlpha(alpha: Int) {
        fillPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        fillPaint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    companion object {
        private const val REVEAL_DURATION = 200L
        private const val FADE_IN_DURATION = 200L
    }
}
