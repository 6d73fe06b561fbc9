/*
 * Contract for resolving a string resource id to its text.
 */
package com.syleto.blablasolidarityshopping.util

import androidx.annotation.StringRes

interface StringsProvider {
    fun get(@StringRes id: Int): String
}
