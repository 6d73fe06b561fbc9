package com.syleto.blablasolidarityshopping

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.annotation.IntegerRes
import kotlin.reflect.KClass

/**
 * Starts screens from the Activity or Fragment that a subclass wraps in its NavigationContext.
 * Without a context (getNavigationContext() gives null) every call does nothing.
 */
abstract class NavigationController {

    abstract fun getNavigationContext(): NavigationContext?

    fun startActivity(target: KClass<out Activity>, extras: Bundle? = null) {
        getNavigationContext()?.let { it.startActivity(it.intentFor(target, extras)) }
    }

    /**
     * An instance of target already in the task is brought back (and the screens above it
     * finished) instead of stacking another one.
     */
    fun startActivityClearTop(target: KClass<out Activity>, extras: Bundle? = null) {
        getNavigationContext()?.let {
            it.startActivity(
                it.intentFor(target, extras)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            )
        }
    }

    /**
     * requestCode is an integer resource (R.integer.req_*); the result comes back under its value,
     * the one the screens compare with resources.getInteger.
     */
    fun startActivityForResult(target: KClass<out Activity>, extras: Bundle?, @IntegerRes requestCode: Int) {
        getNavigationContext()?.let {
            it.startActivityForResult(it.intentFor(target, extras), it.context.resources.getInteger(requestCode))
        }
    }

    fun startIntent(intent: Intent) {
        getNavigationContext()?.startActivity(intent)
    }

    private fun NavigationContext.intentFor(target: KClass<out Activity>, extras: Bundle?): Intent =
        Intent(context, target.java).apply {
            extras?.let { putExtras(it) }
        }
}
