/*
 * Property delegates that find views by id on first access.
 */
package com.syleto.android_commons.ui

import android.view.View
import androidx.appcompat.app.AppCompatActivity

inline fun <T: View> lazyView(noinline initializer: () -> T): Lazy<T> {
    // NONE skips locking, so each delegate must be read from one thread.
    return lazy(LazyThreadSafetyMode.NONE, initializer)
}


fun <T: View> AppCompatActivity.lazyView(viewResId: Int): Lazy<T> {
    return lazy(LazyThreadSafetyMode.NONE) {
        this.findViewById<T>(viewResId)
    }
}

fun <T: View> View.lazyView(viewResId: Int): Lazy<T> {
    return lazy(LazyThreadSafetyMode.NONE) {
        this.findViewById<T>(viewResId)
    }
}

/**
 * JvmName avoids a JVM clash with the View extension, also compiled as (View, Int).
 */
@JvmName("lazyViewIn")
fun <T: View> lazyView(view: View, viewResId: Int): Lazy<T> = view.lazyView(viewResId)
