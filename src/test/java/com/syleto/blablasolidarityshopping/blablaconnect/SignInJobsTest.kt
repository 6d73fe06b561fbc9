/*
 * Drives the sign-in screen through three paths: a token from the carpool app, a web page when no
 * app answers, and the web fallback after the server refuses the app's token. answer hands a
 * result back across a pause and resume, and askTheCarpoolApp consumes and checks the next
 * request. loginPage builds the page from the screen's own intent and feeds it a session cookie,
 * and next waits for and checks the following screen. Each test ends by checking the stored user
 * and, when sign-in succeeds, a call signed with its session.
 */
package com.syleto.blablasolidarityshopping.blablaconnect

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import com.syleto.blablasolidarityshopping.AppTest
import com.syleto.blablasolidarityshopping.R
import com.syleto.blablasolidarityshopping.addaddress.AddAddressActivity
import com.syleto.blablasolidarityshopping.blablaconnect.weblogin.BlaBlaConnectWebLoginActivity
import com.syleto.blablasolidarityshopping.map.MapActivity
import com.syleto.blablasolidarityshopping.repository.user.BlablahelpAuthEndpoint
import com.syleto.blablasolidarityshopping.util.UserProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.android.ext.android.get
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowToast
import java.net.URLEncoder

class SignInJobsTest : AppTest() {

    /**
     * Kept as a controller so answer can pause and resume the activity.
     */
    private lateinit var screen: ActivityController<BlaBlaConnectActivity>
    private val activity get() = screen.get()

    private fun open(vararg extras: Pair<String, Any>) {
        val intent = Intent(app, BlaBlaConnectActivity::class.java)
        // Only Boolean and String values are supported; any other type fails the cast.
        extras.forEach { (key, value) -> if (value is Boolean) intent.putExtra(key, value) else intent.putExtra(key, value as String) }
        screen = Robolectric.buildActivity(BlaBlaConnectActivity::class.java, intent).setup()
    }

    /** The carpool app is installed and the permission granted: it answers both BlaBlaConnect intents. */
    private fun installCarpoolApp() {
        val component = ComponentName("com.syleto.android", "com.syleto.android.BlaBlaConnect")
        // The two filters added below let both actions resolve to this component.
        shadowOf(app.packageManager).addActivityIfNotPresent(component)
        listOf("USER_INFO", "USER_TOKEN").forEach {
            val filter = IntentFilter("com.syleto.android.action.BLABLACONNECT_$it").apply { addCategory(Intent.CATEGORY_DEFAULT) }
            shadowOf(app.packageManager).addIntentFilterForActivity(component, filter)
        }
        shadowOf(app).grantPermissions("com.syleto.android.permission.BLABLACONNECT")
    }

    /** The screen started for a result comes back with it, as Android does: paused, result, resumed. */
    private fun answer(request: ShadowActivity.IntentForResult, code: Int, data: Intent?) {
        // Cleared so that next later sees only activities started after this result.
        shadowOf(activity).clearNextStartedActivities()
        screen.pause()
        shadowOf(activity).receiveResult(request.intent, code, data)
        screen.resume()
    }

    /**
     * Consumes the pending request, so each call checks a new one.
     */
    private fun askTheCarpoolApp(action: String) = shadowOf(activity).nextStartedActivityForResult.also {
        assertEquals("com.syleto.android.action.BLABLACONNECT_$action", it.intent.action)
    }

    /** The login page: it loads, sets its cookie holding the session for [token], and the WebView tells its client. */
    private fun loginPage(token: String, url: String) {
        // The screen opens the page asynchronously, so the test waits for the request first.
        settle { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val request = shadowOf(activity).nextStartedActivityForResult
        // Built from the screen's own intent, so the page sees the extras the screen chose.
        val page = Robolectric.buildActivity(BlaBlaConnectWebLoginActivity::class.java, request.intent).setup().get()
        val webView = page.findViewById<WebView>(R.id.webview)
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
        val session = """{"access_token":"$token","refresh_token":"r","token_type":"bearer","issued_at":0,"expires_in":3600}"""
        // URL-encoded so the JSON's quotes, commas and braces fit in a cookie value.
        CookieManager.getInstance().setCookie(url, "blablacar_token=" + URLEncoder.encode(session, "UTF-8"))
        // Robolectric loads nothing, so the client's history callback is called by hand, as a real
        // page load would call it.
        shadowOf(webView).webViewClient.doUpdateVisitedHistory(webView, url, false)
        settle { page.isFinishing }
        // The page's result code and intent go back to the screen as its answer.
        answer(request, shadowOf(page).resultCode, shadowOf(page).resultIntent)
    }

    private fun next(type: Class<out Activity>): Intent {
        settle { shadowOf(activity).peekNextStartedActivity() != null }
        // If settle timed out, nextStartedActivity is null and the class check fails.
        return shadowOf(activity).nextStartedActivity.also { assertEquals(type.name, it?.component?.className) }
    }

    @Test
    fun aMemberSignsInWithTheTokenOfTheCarpoolAppAndGoesBackToTheMap() {
        installCarpoolApp()
        open("ORIGIN" to "FROM_MAP", "SIMPLE_LOGIN" to true)
        answer(askTheCarpoolApp("USER_INFO"), Activity.RESULT_OK,
            Intent().putExtra("com.syleto.android.extra.BLABLACONNECT_USER_DISPLAY_NAME", "Camille M."))

        activity.findViewById<View>(R.id.login_text).performClick()
        answer(askTheCarpoolApp("USER_TOKEN"), Activity.RESULT_OK,
            Intent().putExtra("com.syleto.android.extra.BLABLACONNECT_USER_TOKEN", server.issueSignInToken("u-camille")))

        // A bit test: the map intent must carry CLEAR_TOP among any other flags.
        assertTrue(next(MapActivity::class.java).flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        assertEquals("u-camille", app.get<UserProvider>().getUser()!!.userId)
        // The stored session is the help API's: the app's next call is signed with it.
        assertEquals("u-camille", runBlocking { app.get<BlablahelpAuthEndpoint>().getMe() }.userId)
    }

    @Test
    fun aNewcomerSignsUpOnTheWebPageAndGoesOnToGiveAnAddress() {
        open("ORIGIN" to "FROM_MAP", "BECOME_HELPER" to true)
        // No carpool app on the device: "no" opens the sign-up page.
        activity.findViewById<View>(R.id.signup_text).performClick()
        loginPage(server.issueSignInToken("u-lea"), "https://m.blablacar.co.uk/register/email?emailOnly=true")

        // BECOME_HELPER from the screen's intent must reach the address screen.
        assertTrue(next(AddAddressActivity::class.java).getBooleanExtra("BECOME_HELPER", false))
        assertEquals("u-lea", app.get<UserProvider>().getUser()!!.userId)
        assertEquals("u-lea", runBlocking { app.get<BlablahelpAuthEndpoint>().getMe() }.userId)
    }

    @Test
    fun aTokenTheServerRefusesFallsBackToTheLoginPageAndThenShowsTheError() {
        installCarpoolApp()
        open()
        answer(askTheCarpoolApp("USER_INFO"), Activity.RESULT_OK,
            Intent().putExtra("com.syleto.android.extra.BLABLACONNECT_USER_DISPLAY_NAME", "Camille M."))
        activity.findViewById<View>(R.id.login_text).performClick()
        answer(askTheCarpoolApp("USER_TOKEN"), Activity.RESULT_OK,
            Intent().putExtra("com.syleto.android.extra.BLABLACONNECT_USER_TOKEN", "stale-token"))

        loginPage("stale-token", "https://m.blablacar.co.uk/login/email")
        settle { ShadowToast.getLatestToast() != null }
        assertEquals("Error", ShadowToast.getTextOfLatestToast())
        // No screen is started and no user is stored.
        assertEquals(null, shadowOf(activity).peekNextStartedActivity())
        assertEquals(null, app.get<UserProvider>().getUser())
    }
}
