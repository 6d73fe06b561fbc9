/*
 * Opens every screen the way its callers do and checks it by visible text. open builds the
 * activity from the intent and extras and runs it through Robolectric's setup. texts walks the
 * window's view tree for shown text and hints, and assertShows reports which expected strings no
 * shown text contains. Screens that need a helper take it from the data source the map uses, and
 * the helper status screen waits with settle for its loaded text.
 */
package com.syleto.blablasolidarityshopping

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.syleto.blablasolidarityshopping.addaddress.AddAddressActivity
import com.syleto.blablasolidarityshopping.benefits.BenefitsActivity
import com.syleto.blablasolidarityshopping.blablaconnect.BlaBlaConnectActivity
import com.syleto.blablasolidarityshopping.blablaconnect.weblogin.BlaBlaConnectWebLoginActivity
import com.syleto.blablasolidarityshopping.helpdescription.HelpDescriptionActivity
import com.syleto.blablasolidarityshopping.helperprofile.HelperProfileActivity
import com.syleto.blablasolidarityshopping.helperstatus.HelperStatusActivity
import com.syleto.blablasolidarityshopping.landing.LandingActivity
import com.syleto.blablasolidarityshopping.map.MapActivity
import com.syleto.blablasolidarityshopping.map.signIn
import com.syleto.blablasolidarityshopping.model.Offer
import com.syleto.blablasolidarityshopping.ordernumber.OrderNumberActivity
import com.syleto.blablasolidarityshopping.phone.PhoneActivity
import com.syleto.blablasolidarityshopping.repository.offer.OfferDataSource
import com.syleto.blablasolidarityshopping.seachaddress.SearchAddressActivity
import com.syleto.blablasolidarityshopping.success.SuccessActivity
import com.syleto.pixar.widget.items.ItemCheckbox
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Each screen opens with the intent its callers send, shows its layout and its texts (HelpOfferJobTest opens HelpOffer). */
class ScreensTest : AppTest() {

    /**
     * Read at each use, because Koin is restarted for each test.
     */
    private val koin get() = KoinContextHandler.get()

    /** A helper as the map receives it from GET /helper. */
    private fun offer(userId: String): Offer = runBlocking { koin.get<OfferDataSource>().getOffer(userId) }

    /**
     * The extras are merged into the intent given, so a caller's intent is changed in place;
     * setup() takes the activity through create, start and resume and makes it visible.
     */
    private fun <A : Activity> open(screen: Class<A>, extras: Bundle? = null, intent: Intent = Intent(app, screen)): A =
        Robolectric.buildActivity(screen, intent.apply { extras?.let { putExtras(it) } }).setup().get()

    /**
     * Hidden views drop their whole subtree, since isShown is false under a hidden parent. A
     * TextView gives its text and hint, so input hints count, and blank strings are removed; e.g.
     * an empty field hinted "Phone number" yields just that hint.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text, view.hint).map { it.toString() }.filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun assertShows(activity: Activity, vararg expected: String) {
        val shown = texts(activity.window.decorView)
        // Matching is by substring, so an expected text passes when it sits inside a longer shown
        // one.
        val missing = expected.filter { text -> shown.none { it.contains(text) } }
        assertTrue("${activity.javaClass.simpleName} misses $missing; shows $shown", missing.isEmpty())
    }

    @Test
    fun landing() {
        // The launch intent from the manifest, with its action and category; !! fails the test if
        // the package has none.
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertShows(open(LandingActivity::class.java, intent = launcher), "BlaBla Solidarity Shopping")
    }

    @Test
    fun benefits() {
        val benefits = open(BenefitsActivity::class.java, Bundle().apply { putBoolean("MUST_REDIRECT_TO_MAP", true) })
        assertShows(benefits, "Neighbours help you with your shopping while you stay at home.")
    }

    @Test
    fun map() {
        // The map needs no extras.
        assertShows(open(MapActivity::class.java), "About", "Find a helper near you", "Enter your address")
    }

    @Test
    fun searchAddress() {
        val search = open(SearchAddressActivity::class.java, Bundle().apply { putString("ORIGIN", "FROM_MAP") })
        assertShows(search, "Enter your address", "Use my current location")
    }

    @Test
    fun addAddress() {
        // Both extras are set the way callers set them when the user becomes a helper.
        val extras = Bundle().apply { putString("ORIGIN", "FROM_MAP"); putBoolean("BECOME_HELPER", true) }
        assertShows(open(AddAddressActivity::class.java, extras), "Where do you live?", "Enter your address")
    }

    @Test
    fun phone() {
        val extras = Bundle().apply { putString("ORIGIN", "FROM_MAP"); putBoolean("BECOME_HELPER", true) }
        assertShows(open(PhoneActivity::class.java, extras), "What's your phone number?", "Phone number")
    }

    @Test
    fun helpDescriptionInEditMode() {
        val offer = offer("u-julien")
        // This screen reads the helper as a Serializable under "helper", while the success and
        // order number screens read a Parcelable under "HELPER"; each bundle matches its screen.
        val extras = Bundle().apply { putSerializable("helper", offer.helper); putString("comment", offer.comment) }
        val description = open(HelpDescriptionActivity::class.java, extras)
        assertShows(description, "How can you help?", "I have a car", offer.comment, "Save")
        // The checkbox state comes from the helper data, which the test expects to have a car.
        assertTrue(description.findViewById<ItemCheckbox>(R.id.has_a_car_checkbox).isChecked())
    }

    @Test
    fun success() {
        val offer = offer("u-julien")
        val extras = Bundle().apply {
            putString("ORIGIN", "FROM_PROFILE"); putParcelable("HELPER", offer.helper); putString("COMMENT", offer.comment)
        }
        assertShows(open(SuccessActivity::class.java, extras), "Your request has been sent!", "OK")
    }

    @Test
    fun helperProfile() {
        val offer = offer("u-julien")
        val extras = Bundle().apply { putSerializable("helper", offer.helper); putString("comment", offer.comment) }
        assertShows(
            open(HelperProfileActivity::class.java, extras), "Julien B.", "41 years old", "Member since 12/04/2016",
            "Agree on a meeting point", "4.7/5 - 23 ratings", offer.comment, "Verified ID", "Verified phone number",
            "Verified email", "Has a car", "Ask for help"
        )
    }

    @Test
    fun orderNumber() {
        val extras = Bundle().apply { putParcelable("HELPER", offer("u-julien").helper) }
        assertShows(open(OrderNumberActivity::class.java, extras), "what's your order number?", "Enter your order number", "Ask for help")
    }

    @Test
    fun helperStatusOfAHelper() {
        // The signed-in user goes to the screen as a Parcelable under BBC_USER.
        val user = signIn("u-julien")
        val status = open(HelperStatusActivity::class.java, Bundle().apply { putParcelable("BBC_USER", user) })
        // The availability text appears only after a background call answers, so the test waits
        // for it before listing everything else.
        settle { texts(status.window.decorView).contains("I'm available to help") }
        assertShows(
            status, "Julien B.", "I'm available to help", "My helper profile", "My address", "My phone number",
            "COVID-19 guidelines", "What is BlaBlaHelp?", "Contact the team", "Privacy policy", "Terms and conditions", "Log out"
        )
    }

    @Test
    fun blaBlaConnect() {
        val extras = Bundle().apply { putBoolean("SIMPLE_LOGIN", true); putString("ORIGIN", "FROM_MAP") }
        assertShows(
            open(BlaBlaConnectActivity::class.java, extras), "Do you already have a BlaBlaCar account?",
            "Yes, log in", "No, sign up", "Terms and Conditions"
        )
    }

    @Test
    fun blaBlaConnectWebLogin() {
        val login = open(BlaBlaConnectWebLoginActivity::class.java, Bundle().apply { putInt("LOGIN_TYPE", 0) })
        // There is no layout text to check here; the URL the WebView was last told to load shows
        // which login type was chosen.
        assertEquals("https://m.blablacar.co.uk/login/email", shadowOf(login.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
    }
}
