/*
 * Runs the web-based sign-in: picks the login or sign-up page from the launch extra and the device
 * locale, loads it in a WebView wiped of cookies, cache and history, and waits for the web client
 * to report back. A session from the web client goes to the injected presenter. The activity
 * finishes with a result only when onUserAuthenticated or onConnectionFailed runs. One
 * onConnectionFailed override serves both the UI contract and the result callback.
 */
package com.syleto.blablasolidarityshopping.blablaconnect.weblogin

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import androidx.core.os.ConfigurationCompat
import com.syleto.blablasolidarityshopping.R
import com.syleto.blablasolidarityshopping.blablaconnect.BlaBlaConnectNavigator
import com.syleto.blablasolidarityshopping.blablaconnect.BlablaConnectConstants
import com.syleto.blablasolidarityshopping.blablaconnect.model.BlablacarUser
import com.syleto.blablasolidarityshopping.repository.authent.Session
import com.syleto.pixar.PixarActivity
import java.util.Locale
import kotlinx.android.synthetic.main.activity_blablaconnect_web_login.*
import org.koin.androidx.scope.lifecycleScope
import org.koin.core.parameter.parametersOf

/**
 * Shows the login or sign-up web page and returns a result: RESULT_CANCELED by default,
 * RESULT_OK with "extra_blablacar_user" once the user is authenticated, or RESULT_OK without it
 * when the connection fails, which the caller reads as a failed login.
 */
class BlaBlaConnectWebLoginActivity : PixarActivity(), BlaBlaConnectWebLoginContract.UI, BlablaConnectResultCallback {
    /**
     * Resolved lazily from the activity's lifecycle scope, with this activity passed as the
     * injection parameter.
     */
    val presenter: BlaBlaConnectWebLoginContract.Presenter by lifecycleScope.inject {
        parametersOf(this)
    }
    /**
     * Assigned in onBindView during onCreate and released in onDestroy.
     */
    private lateinit var chromeClient: PopupChromeClient

    override fun onCreate(savedInstanceState: Bundle?) {
        // Lets the layout draw behind the system bars, and is set before super.onCreate runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.decorView.systemUiVisibility =
                window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blablaconnect_web_login)
        // Preset so that leaving without an outcome, for example by pressing back, reports a
        // cancel.
        setResult(Activity.RESULT_CANCELED)
        // The extra holds an enum ordinal. With no extras, or no such key, the value is 0, which
        // selects the first LoginType constant.
        onBindView(BlaBlaConnectNavigator.LoginType.values()[intent.extras?.getInt(BlaBlaConnectNavigator.EXTRA_LOGIN_TYPE) ?: 0])
    }

    private fun onBindView(loginType: BlaBlaConnectNavigator.LoginType) {
        // The web client gets this activity as its BlablaConnectResultCallback, and that is how
        // onConnectionSuccess and onConnectionFailed are reached.
        webview.webViewClient = BlablaConnectWebViewClient(this)
        chromeClient = PopupChromeClient(this, container)
        webview.apply {
            webChromeClient = chromeClient
            // JavaScript and multiple-window support let pages open popups, and the WebView hands
            // those window requests to the chrome client set above.
            settings.javaScriptEnabled = true
            settings.javaScriptCanOpenWindowsAutomatically = true
            settings.setSupportMultipleWindows(true)
        }

        // Wiped before loading so the page starts with no cookies, cache or history left from an
        // earlier visit.
        clearWebView()
        // Only the first locale of the current configuration is used to choose the regional site.
        val currentLocale = ConfigurationCompat.getLocales(resources.configuration).get(0)
        webview.loadUrl(
            when (loginType) {
                BlaBlaConnectNavigator.LoginType.Login -> getLoginUrlFromLocale(currentLocale)
                BlaBlaConnectNavigator.LoginType.SignUp -> getSignUpUrlFromLocale(currentLocale)
            }
        )
    }

    override fun onConnectionFailed() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onConnectionSuccess(token: Session) {
        // The activity stays open here and finishes only after one of the UI outcome methods runs.
        presenter.onTokenAvailable(token)
    }

    override fun onUserAuthenticated(blablacarUser: BlablacarUser) {
        val intent = Intent()
        intent.putExtra(
            BlablaConnectConstants.EXTRA_BLABLACAR_USER,
            blablacarUser
        )
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared again so the login state does not outlive the screen. chromeClient was already
        // assigned during onCreate.
        clearWebView()
        chromeClient.onDestroy()
    }

    override fun showLoadingState() {
        loading_container.visibility = View.VISIBLE
    }

    override fun hideLoadingState() {
        loading_container.visibility = View.GONE
    }

    private fun clearWebView() {
        webview.apply {
            clearHistory()
            clearFormData()
            clearCache(true)
        }
        clearCookies()
    }

    private fun clearCookies() {
        // On LOLLIPOP_MR1 and later, cookies are removed asynchronously and then flushed. Older
        // versions wrap the removal in a CookieSyncManager sync.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null)
            CookieManager.getInstance().flush()
        } else {
            val cookieSyncMngr = CookieSyncManager.createInstance(this)
            cookieSyncMngr.startSync()
            val cookieManager = CookieManager.getInstance()
            cookieManager.removeAllCookie()
            cookieManager.removeSessionCookie()
            cookieSyncMngr.stopSync()
            cookieSyncMngr.sync()
        }
    }

    /**
     * Matches on the country code only. Belgium is split by the whole locale string, so fr_BE gets
     * the French subdomain and nl_BE or any other Belgian locale gets the Dutch one. Unlisted
     * countries, for example de_CH with country CH, fall back to the UK site.
     */
    private fun getSignUpUrlFromLocale(locale: Locale) =
        when (locale.country) {
            "ES" -> "https://m.blablacar.es/register/email?emailOnly=true"
            "FR" -> "https://m.blablacar.fr/register/email?emailOnly=true"
            "IT" -> "https://m.blablacar.it/register/email?emailOnly=true"
            "PL" -> "https://m.blablacar.pl/register/email?emailOnly=true"
            "BR" -> "https://m.blablacar.com.br/register/email?emailOnly=true"
            "DE" -> "https://m.blablacar.de/register/email?emailOnly=true"
            "BE" -> if (locale.toString() == "fr_BE") "https://m.fr.blablacar.be/register/email?emailOnly=true" else "https://m.nl.blablacar.be/register/email?emailOnly=true"
            "RU" -> "https://m.blablacar.ru/register/email?emailOnly=true"
            "UA" -> "https://m.blablacar.com.ua/register/email?emailOnly=true"
            "en_GB" -> "https://m.blablacar.co.uk/register/email?emailOnly=true"
            else -> "https://m.blablacar.co.uk/register/email?emailOnly=true"
        }

    /**
     * Uses the same country mapping as the sign-up helper, except that GB has its own branch with
     * a non-mobile host.
     */
    private fun getLoginUrlFromLocale(locale: Locale) =
        when (locale.country) {
            "ES" -> "https://m.blablacar.es/login/email"
            "FR" -> "https://m.blablacar.fr/login/email"
            "IT" -> "https://m.blablacar.it/login/email"
            "PL" -> "https://m.blablacar.pl/login/email"
            "BR" -> "https://m.blablacar.com.br/login/email"
            "DE" -> "https://m.blablacar.de/login/email"
            "BE" -> if (locale.toString() == "fr_BE") "https://m.fr.blablacar.be/login/email" else "https://m.nl.blablacar.be/login/email"
            "RU" -> "https://m.blablacar.ru/login/email"
            "UA" -> "https://m.blablacar.com.ua/login/email"
            "GB" -> "https://www.blablacar.co.uk/login/email"
            else -> "https://m.blablacar.co.uk/login/email"
        }
}
