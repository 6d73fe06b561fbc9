package com.syleto.blablasolidarityshopping.util

import android.content.Context

class StringsProviderImpl(private val context: Context) : StringsProvider {
    /**
     * The id must name a string resource, or getString throws.
     */
    override fun get(id: Int): String = context.getString(id)
}
