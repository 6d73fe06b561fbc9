/*
 * Turns a URL into an ACTION_VIEW intent and hands it to the navigation controller to start. The
 * header variant first appends the query parameters to the URI and packs the headers into a Bundle
 * sent as Browser.EXTRA_HEADERS.
 */
package com.syleto.blablasolidarityshopping.util

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Browser

import com.syleto.blablasolidarityshopping.NavigationController

/**
 * An implementation of [BrowserController]
 */
class BrowserControllerImpl(private val navigationController: NavigationController) : BrowserController {
    @Throws(IllegalArgumentException::class)
    override fun launchBrowser(url: String) {
        // Blank input, including whitespace only, is rejected before parsing; the header variant
        // has no such check.
        if (url.isBlank()) {
            throw IllegalArgumentException("Url cannot be blank")
        }
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        navigationController.startIntent(intent)
    }

    override fun launchBrowserWithHeaders(url: String, headers: Map<String, String>?, queryParams: Map<String, String>?) {
        val uriBuilder = Uri.parse(url).buildUpon()
        // appendQueryParameter encodes each pair and adds it after any query already in the URL; a
        // null map adds nothing.
        queryParams?.forEach {
            uriBuilder.appendQueryParameter(it.key, it.value)
        }
        val bundle = Bundle()
        headers?.forEach {
            bundle.putString(it.key, it.value)
        }
        val intent = Intent(Intent.ACTION_VIEW, uriBuilder.build())
        // An empty Bundle is still attached when headers is null.
        intent.putExtra(Browser.EXTRA_HEADERS, bundle)
        navigationController.startIntent(intent)
    }

}
