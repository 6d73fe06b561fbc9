/*
 * Resolves strings through the Context for two interfaces: the app's id-based one and the commons
 * one, which looks strings up by resource name.
 */
package com.syleto.blablasolidarityshopping.util

import android.content.Context
import com.syleto.android_commons.translation.StringsProvider as CommonsStringsProvider

/**
 * Also serves pixar (PixarModule) as its StringsProvider, where a key is a string resource name.
 */
class StringsProviderImpl(private val context: Context) : StringsProvider, CommonsStringsProvider {
    override fun get(id: Int): String = context.getString(id)

    /**
     * A name with no matching string resource gives id 0, and getString then throws
     * Resources.NotFoundException.
     */
    override fun get(key: String): String = context.getString(idOf(key))

    override fun get(key: String, vararg formatArgs: Any): String = context.getString(idOf(key), *formatArgs)

    override fun get(idRes: Int, vararg formatArgs: Any): String? = context.getString(idRes, *formatArgs)

    /**
     * The plural form is chosen from quantity by the current locale's plural rules.
     */
    override fun getQuantityString(idRes: Int, quantity: Int): String? =
        context.resources.getQuantityString(idRes, quantity)

    override fun getQuantityString(idRes: Int, quantity: Int, vararg formatArgs: Any): String? =
        context.resources.getQuantityString(idRes, quantity, *formatArgs)

    /**
     * Looks the name up in the app's own package, so key "app_name" resolves to R.string.app_name.
     */
    private fun idOf(key: String): Int = context.resources.getIdentifier(key, "string", context.packageName)
}
