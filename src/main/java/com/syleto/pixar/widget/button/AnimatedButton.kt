package com.syleto.pixar.widget.button

/**
 * A button that can run a loading animation and release the drawables it used.
 */
interface AnimatedButton {

    fun startAnimation()

    fun dispose()
}
