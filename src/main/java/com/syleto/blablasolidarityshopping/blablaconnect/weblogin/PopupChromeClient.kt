package com.syleto.blablasolidarityshopping.blablaconnect.weblogin

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Message
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Opens the windows that the login page asks for (window.open, target=_blank) as WebViews laid
 * over the page inside container, and removes them when the page closes them or on onDestroy.
 */
class PopupChromeClient(private val activity: Activity, private val container: ViewGroup) : WebChromeClient() {

    private val popups = mutableListOf<WebView>()

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
        val popup = WebView(activity).apply {
            settings.javaScriptEnabled = true
            settings.javaScriptCanOpenWindowsAutomatically = true
            settings.setSupportMultipleWindows(true)
            // Links followed inside the pop-up stay in it instead of opening a browser.
            webViewClient = WebViewClient()
            webChromeClient = this@PopupChromeClient
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        container.addView(popup)
        popups.add(popup)
        (resultMsg.obj as WebView.WebViewTransport).webView = popup
        resultMsg.sendToTarget()
        return true
    }

    override fun onCloseWindow(window: WebView) {
        close(window)
    }

    fun onDestroy() {
        popups.toList().forEach { close(it) }
    }

    private fun close(popup: WebView) {
        if (popups.remove(popup)) {
            container.removeView(popup)
            popup.destroy()
        }
    }
}
