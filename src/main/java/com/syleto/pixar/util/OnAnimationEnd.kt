/*
 * Wraps setListener so callers pass only a lambda that runs when the animation ends.
 */
package com.syleto.pixar.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.ViewPropertyAnimator

fun ViewPropertyAnimator.onAnimationEnd(continuation: (Animator) -> Unit) {
    // This replaces any listener already set on the animator.
    setListener(
        object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) = continuation(animation)
        }
    )
}
