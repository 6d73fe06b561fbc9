/*
 * Watches a WebView login flow and turns its outcome into callbacks. Failed main-frame loads
 * report failure. Each history update reads the cookies for the new URL and looks for the session
 * cookie. When that cookie is found, its value is URL-decoded as UTF-8, parsed from JSON into a
 * Session, and reported as success.
 */
package com.syleto.blablasolidarityshopping.blablaconnect.weblogin

import android.os.Build
import android.webkit.CookieManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.syleto.blablasolidarityshopping.repository.authent.Session
import com.syleto.blablasolidarityshopping.util.GsonUtil
import java.net.URLDecoder
import java.nio.charset.StandardCharsets

/**
 * Name of the cookie whose JSON value carries the session.
 */
private const val SESSION_COOKIE_NAME = "blablacar_token"

class BlablaConnectWebViewClient(private val connectResultCallback: BlablaConnectResultCallback) : WebViewClient() {

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        super.onReceivedError(view, request, error)
        // Failures of subresources such as images or scripts are ignored, so only the page itself
        // counts.
        if (request.isForMainFrame) {
            connectResultCallback.onConnectionFailed()
        }
    }

    /**
     * The legacy overload gives no frame information, so every error here reports failure. From
     * API 23 the default of the overload above calls it too, and that one reports the failure.
     */
    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) connectResultCallback.onConnectionFailed()
    }

    override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
        // CookieManager returns the URL's cookies as one "name=value; name=value" string, or null
        // when there are none.
        val cookies = CookieManager.getInstance().getCookie(url)
        // An entry that does not split into exactly two parts on "=" is dropped, so a value
        // containing "=" is skipped, and for duplicate names the last one wins. For example, "a=1;
        // blablacar_token=%7B%7D" maps the token to %7B%7D, which decodes to {} and parses to a
        // non-null Session.
        if (cookies != null) {
            // Only reports a result once the session cookie is present
            cookies.split(";")
                .filter { it.split("=").size == 2 }
                .map { it.split("=") }
                .map { it[0].trim() to it[1].trim() }
                .toMap()[SESSION_COOKIE_NAME]?.let { cookie ->
                    URLDecoder.decode(cookie, StandardCharsets.UTF_8.name())
                }?.let { decodedCookie ->
                    val sessionCookie: Session? = GsonUtil.defaultGson.fromJson(decodedCookie, Session::class.java)

                    // A null result from Gson reports failure instead, and either callback can
                    // fire again on later history updates while the cookie stays set.
                    if (sessionCookie != null) {
                        connectResultCallback.onConnectionSuccess(sessionCookie)
                    } else {
                        connectResultCallback.onConnectionFailed()
                    }
                }
        }
        // The default handling runs after the cookie check, whether or not a session was found.
        super.doUpdateVisitedHistory(view, url, isReload)
    }
}
