/*
 * Contract for opening a URL in an external browser, optionally with headers and query parameters.
 */
package com.syleto.blablasolidarityshopping.util

interface BrowserController {
    fun launchBrowser(url: String)
    fun launchBrowserWithHeaders(url: String, headers: Map<String, String>?, queryParams: Map<String, String>?)
}
