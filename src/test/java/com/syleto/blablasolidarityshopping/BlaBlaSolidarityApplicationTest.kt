/*
 * Checks the Application's wiring. The Gson it builds maps HelperPost to its snake_case wire names
 * both ways, and the Koin graph it starts resolves a presenter of the right type for each screen.
 * The HTTP clients of both the help API and the edge API reach the running server and parse its
 * answers.
 */
package com.syleto.blablasolidarityshopping

import com.syleto.blablasolidarityshopping.blablaconnect.BlaBlaConnectActivity
import com.syleto.blablasolidarityshopping.blablaconnect.BlaBlaConnectContract
import com.syleto.blablasolidarityshopping.blablaconnect.weblogin.BlaBlaConnectWebLoginActivity
import com.syleto.blablasolidarityshopping.blablaconnect.weblogin.BlaBlaConnectWebLoginContract
import com.syleto.blablasolidarityshopping.helpdescription.HelpDescriptionActivity
import com.syleto.blablasolidarityshopping.helpdescription.HelpDescriptionContract
import com.syleto.blablasolidarityshopping.helperprofile.HelperProfileActivity
import com.syleto.blablasolidarityshopping.helperprofile.HelperProfileContract
import com.syleto.blablasolidarityshopping.helperstatus.HelperStatusActivity
import com.syleto.blablasolidarityshopping.helperstatus.HelperStatusContract
import com.syleto.blablasolidarityshopping.helpoffer.HelpOfferActivity
import com.syleto.blablasolidarityshopping.helpoffer.HelpOfferContract
import com.syleto.blablasolidarityshopping.landing.LandingActivity
import com.syleto.blablasolidarityshopping.landing.LandingContract
import com.syleto.blablasolidarityshopping.map.MapActivity
import com.syleto.blablasolidarityshopping.map.MapContract
import com.syleto.blablasolidarityshopping.map.signIn
import com.syleto.blablasolidarityshopping.model.HelperPost
import com.syleto.blablasolidarityshopping.ordernumber.OrderNumberActivity
import com.syleto.blablasolidarityshopping.ordernumber.OrderNumberContract
import com.syleto.blablasolidarityshopping.phone.PhoneActivity
import com.syleto.blablasolidarityshopping.phone.PhoneContract
import com.syleto.blablasolidarityshopping.repository.address.AddressDataSource
import com.syleto.blablasolidarityshopping.seachaddress.SearchAddressActivity
import com.syleto.blablasolidarityshopping.seachaddress.SearchAddressContract
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.androidx.scope.lifecycleScope
import org.koin.core.context.KoinContextHandler
import org.koin.core.parameter.parametersOf
import org.robolectric.Robolectric

class BlaBlaSolidarityApplicationTest : AppTest() {

    @Test
    fun gsonWritesAndReadsTheWireNames() {
        val gson = app.createGson()
        // The exact string also fixes field order: comment before has_car.
        assertEquals("{\"comment\":\"Saturdays\",\"has_car\":true}", gson.toJson(HelperPost("Saturdays", true)))
        // Equality here relies on HelperPost comparing by value.
        assertEquals(HelperPost("x", false), gson.fromJson("{\"comment\":\"x\",\"has_car\":false}", HelperPost::class.java))
    }

    @Test
    fun theKoinGraphStartedByTheApplicationGivesEachScreenItsPresenter() {
        // Each screen class maps to the presenter interface its Koin scope must supply.
        mapOf(
            LandingActivity::class.java to LandingContract.Presenter::class,
            MapActivity::class.java to MapContract.Presenter::class,
            SearchAddressActivity::class.java to SearchAddressContract.Presenter::class,
            PhoneActivity::class.java to PhoneContract.Presenter::class,
            HelpDescriptionActivity::class.java to HelpDescriptionContract.Presenter::class,
            HelperProfileActivity::class.java to HelperProfileContract.Presenter::class,
            OrderNumberActivity::class.java to OrderNumberContract.Presenter::class,
            HelperStatusActivity::class.java to HelperStatusContract.Presenter::class,
            BlaBlaConnectActivity::class.java to BlaBlaConnectContract.Presenter::class,
            BlaBlaConnectWebLoginActivity::class.java to BlaBlaConnectWebLoginContract.Presenter::class,
            HelpOfferActivity::class.java to HelpOfferContract.Presenter::class
        ).forEach { (screen, presenter) ->
            val activity = Robolectric.buildActivity(screen).get()
            // The activity is only built, never created, so this resolves from its lifecycle scope
            // alone. The activity goes in as the definition's parameter, isInstance checks the
            // type by KClass, and the screen's simple name labels a failure.
            assertTrue(screen.simpleName, presenter.isInstance(activity.lifecycleScope.get<Any>(presenter, null) { parametersOf(activity) }))
        }
    }

    @Test
    fun theRetrofitClientsReachTheServersNamedByTheSystemProperties() {
        // The help API (sign-in), then the edge API, whose client first fetches its own token from POST /token.
        assertEquals("u-julien", signIn("u-julien").userId)
        // autocomplete returns a Deferred, so runBlocking waits on await() outside any coroutine
        // scope.
        val suggestions = runBlocking { KoinContextHandler.get().get<AddressDataSource>().autocomplete("bellecour", null, "s").await() }
        // Only mainText is compared, so other suggestion fields may vary.
        assertEquals(listOf("Place Bellecour"), suggestions.map { it.mainText })
    }
}
