/*
 * Inline checks that throw IllegalStateException, building the message lazily only on failure.
 */
package com.syleto.android_commons

inline fun <T> T.requireEqual(t: T, lazyMessage: () -> Any) {
    // Compares with equals, not identity.
    if (this != t) {
        val message = lazyMessage()
        throw IllegalStateException(message.toString())
    }
}

inline fun <T: CharSequence> T.requireNonEmpty(lazyMessage: () -> Any): Unit {
    if (this.isEmpty()) {
        val message = lazyMessage()
        throw IllegalStateException(message.toString())
    }
}
