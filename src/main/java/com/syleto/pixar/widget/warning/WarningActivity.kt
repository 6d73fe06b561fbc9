/*
 * A full-screen base activity for warning screens. onCreate sets the start layout and the window
 * flags. onStart binds the description and button text supplied by the subclass, fades in the
 * content, and then animates the root constraints to warning_screen_layout. Subclasses implement
 * the three abstract hooks, and the end-flow button calls setEndFlowOnClickListener on each click.
 * Because binding and listeners are set in onStart, they are applied again each time the activity
 * becomes visible.
 */
package com.syleto.pixar.widget.warning

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Bundle
import android.os.Handler
import android.transition.ChangeBounds
import android.transition.TransitionManager
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.syleto.android_commons.ui.lazyView
import com.syleto.pixar.R
import com.syleto.pixar.widget.button.Button
import com.syleto.pixar.widget.button.FloatingButtonWidget

abstract class WarningActivity : AppCompatActivity() {

    private val rootLayout: ConstraintLayout by lazyView(R.id.root)
    private val wrapperContent: ConstraintLayout by lazyView(R.id.wrapper_content)
    private val wrapperBottom: ConstraintLayout by lazyView(R.id.wrapper_bottom)
    /**
     * These views are internal so subclasses such as ReminderActivity can restyle them after
     * onCreate.
     */
    internal val icon: ImageView by lazyView(R.id.warning_screen_icon)
    private val description: TextView by lazyView(R.id.warning_screen_description)
    internal val closeButton: FloatingButtonWidget by lazyView(R.id.warning_screen_close_button)
    internal val endFlowButton: Button by lazyView(R.id.warning_screen_end_flow_button)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before content is added, so this call comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.warning_screen_start_layout)
        makeNotificationBarTransparant()
        hideNavigationBar()
    }

    override fun onStart() {
        super.onStart()
        bindDescription(provideWarningScreenDescription())
        bindCloseButton()
        bindEndFlowButton(provideWarningScreenEndFlowText())

        // Animates the alpha of wrapper_content to fully opaque over ANIMATION_DURATION
        // milliseconds.
        wrapperContent.animate().run {
            duration = ANIMATION_DURATION
            alpha(1f)
            start()
            setListener(object : AnimatorListenerAdapter() {
                // When the fade ends, constraints cloned from warning_screen_layout are applied
                // inside a delayed ChangeBounds transition, so views move from their start-layout
                // positions to the final ones over 300 ms while decelerating.
                override fun onAnimationEnd(animation: Animator) {
                    val constraintSet = ConstraintSet()
                    constraintSet.clone(this@WarningActivity, R.layout.warning_screen_layout)
                    val changeBounds = ChangeBounds().apply {
                        interpolator = DecelerateInterpolator()
                        duration = ANIMATION_DURATION
                    }
                    TransitionManager.beginDelayedTransition(rootLayout, changeBounds)
                    constraintSet.applyTo(rootLayout)
                }
            })
        }

        val handler = Handler()
        handler.postDelayed(
            {

            },
            BOTTOM_LAYOUT_ANIMATION_DELAY
        )

        // The close button only finishes the activity and never calls the end-flow hook.
        closeButton.setClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })
        endFlowButton.setOnClickListener { setEndFlowOnClickListener() }
    }

    private fun bindDescription(description: CharSequence) {
        this.description.visibility = View.VISIBLE
        this.description.text = description
    }

    private fun bindCloseButton() {
        closeButton.visibility = View.VISIBLE
    }

    private fun bindEndFlowButton(text: CharSequence) {
        endFlowButton.text = text
    }

    private fun hideNavigationBar() {
        val decorView: View = window.decorView
        // These flags hide both the navigation bar and the status bar, and IMMERSIVE keeps them
        // hidden while the user interacts, until an edge swipe.
        val uiOptions =
            (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE)
        decorView.systemUiVisibility = uiOptions
    }

    /**
     * FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen decorations, so content draws
     * under the status bar.
     */
    private fun makeNotificationBarTransparant() {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
    }

    abstract fun provideWarningScreenDescription(): CharSequence

    abstract fun provideWarningScreenEndFlowText(): CharSequence

    abstract fun setEndFlowOnClickListener()

    companion object {
        // Both values are milliseconds, and the fade and the bounds transition each use 300.
        const val ANIMATION_DURATION = 300L
        const val BOTTOM_LAYOUT_ANIMATION_DELAY = 100L
    }
}
