/*
 * Drives the helper profile screen end to end. Each test signs a user in where it needs one, opens
 * the map, waits for the chosen helper's pin and for the left toolbar's first item, then taps the
 * pin and builds the profile from the intent the map fired. Assertions read what the profile shows
 * through shownTexts and compare the contact requests the server has recorded. The contact button
 * leads to different paths by user: a direct request, the order number screen, or the address and
 * phone steps first.
 */
package com.syleto.blablasolidarityshopping.helperprofile

import android.view.View
import android.view.ViewGroup
import com.syleto.blablasolidarityshopping.AppTest
import com.syleto.blablasolidarityshopping.R
import com.syleto.blablasolidarityshopping.host.MapStandIn
import com.syleto.blablasolidarityshopping.map.MapActivity
import com.syleto.blablasolidarityshopping.map.shownTexts
import com.syleto.blablasolidarityshopping.map.signIn
import com.syleto.blablasolidarityshopping.map.startedBy
import com.syleto.blablasolidarityshopping.model.PinUser
import com.syleto.blablasolidarityshopping.ordernumber.OrderNumberActivity
import com.syleto.blablasolidarityshopping.phone.after
import com.syleto.blablasolidarityshopping.phone.giveAddress
import com.syleto.blablasolidarityshopping.phone.givePhone
import com.syleto.blablasolidarityshopping.phone.type
import com.syleto.blablasolidarityshopping.success.SuccessActivity
import com.syleto.stubs.ApiStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class HelperProfileJobsTest : AppTest() {

    /**
     * The confirmation the profile shows once a request is sent. It is checked both right after
     * asking and on the profile reopened from the success screen.
     */
    private val requestDone = "Your request has been sent. The helper will call you."

    /** The map, once it knows who is signed in, and the profile its pin of [helperId] opens. */
    private fun profileOf(helperId: String): HelperProfileActivity {
        // setup() runs the map through create, start and resume, so it starts loading pins.
        val map = Robolectric.buildActivity(MapActivity::class.java).setup().get()
        // Kept as a lambda so that each call searches the current map's markers again, because
        // pins appear only after an asynchronous load. Markers whose tag is not a PinUser are
        // skipped.
        val pin = { MapStandIn.current?.markers?.firstOrNull { (it.tag as? PinUser)?.helper?.userId == helperId } }
        // Waits until the pin exists and the left items layout has a child, so the pin()!! below
        // cannot hit a null.
        settle { pin() != null && map.findViewById<ViewGroup>(R.id.left_items_layout).childCount > 0 }
        // The tap on that marker must start HelperProfileActivity. startedBy fails otherwise, and
        // it builds the screen from the intent.
        return startedBy(map, HelperProfileActivity::class.java) { MapStandIn.current!!.click(pin()!!) }
    }

    /**
     * Each recorded contact becomes [userId, helperId, orderId], so one assertEquals checks the
     * whole list, including its count. orderId is null when no order number was given.
     */
    private fun contacts() = server.contacts.map { listOf(it.userId, it.helperId, it.orderId) }

    @Test
    fun aHelpersProfileShowsWhoTheyAre() {
        val texts = shownTexts(profileOf("u-julien"))
        assertTrue(texts.toString(), texts.containsAll(listOf("Julien B.", "41 years old", "Member since 12/04/2016",
            "BlaBlaCar member", "4.7/5 - 23 ratings", "Verified ID", "Verified phone number", "Verified email", "Has a car",
            "Je fais mes courses le samedi matin, je peux prendre les vôtres.", "Ask for help")))
    }

    @Test
    fun whatAHelperHasNotIsLeftOut() {
        val texts = shownTexts(profileOf("u-sophie"))
        assertTrue(texts.toString(), texts.containsAll(listOf("Sophie P.", "27 years old", "Verified email", "À pied autour de la Part-Dieu.")))
        // none{} fails if any of these lines is shown, so the rows for missing attributes must be
        // hidden. shownTexts skips views that are not shown.
        assertTrue(texts.toString(), texts.none { it in listOf("BlaBlaCar member", "Verified ID", "Verified phone number", "Has a car") })
    }

    @Test
    fun aSignedInUserAsksForHelpAndAskingAgainShowsTheServersAnswer() {
        signIn("u-camille")
        val profile = profileOf("u-julien")
        val ask = profile.findViewById<View>(R.id.contact_button)
        ask.performClick()
        // The request reaches the server asynchronously, so the test polls until the confirmation
        // text appears.
        settle { shownTexts(profile).contains(requestDone) }
        // Once the request succeeds, the button is hidden.
        assertFalse(ask.isShown)
        assertEquals(listOf(listOf("u-camille", "u-julien", null)), contacts())

        // A fresh profile for the same helper still offers the button, so the second tap reaches
        // the server, which answers with a refusal message.
        val again = profileOf("u-julien")
        again.findViewById<View>(R.id.contact_button).performClick()
        val message = "You have already contacted this helper."
        settle { shownTexts(again).contains(message) }
        assertTrue(shownTexts(again).contains(message))
        assertTrue(again.findViewById<View>(R.id.contact_button).isShown)
        // The refused request records nothing, and the count stays at one.
        assertEquals(1, server.contacts.size)
    }

    @Test
    fun aPartnerUserGivesTheOrderNumber() {
        // getValue throws if the user is missing. With a phone and coordinates set before sign-in,
        // the contact button goes straight to the order number screen.
        server.users.getValue("u-lea").apply { phone = ApiStandIn.Phone(33, 611223300); coordinates = ApiStandIn.Coordinates(45.76, 4.83) }
        signIn("u-lea")
        val profile = profileOf("u-julien")
        // after taps the given view and builds the next screen, which must be OrderNumberActivity.
        val order = after(profile, profile.findViewById(R.id.contact_button), OrderNumberActivity::class.java)
        order.type(R.id.activity_order_input, "CMD-42")
        val success = after(order, order.findViewById(R.id.send_request_button), SuccessActivity::class.java)
        assertTrue(shownTexts(success).contains("Your request has been sent!"))
        // The typed order number becomes the contact's third field.
        assertEquals(listOf(listOf("u-lea", "u-julien", "CMD-42")), contacts())
    }

    @Test
    fun aUserWithoutPhoneGivesAddressAndPhoneFirstThenTheRequestIsSent() {
        // Clearing the phone before signIn means the signed-in user has none, so the contact
        // button first asks for an address.
        server.users.getValue("u-camille").phone = null
        signIn("u-camille")
        // giveAddress taps the contact button, goes through the address steps and returns the
        // phone screen.
        val phone = giveAddress(profileOf("u-julien"), R.id.contact_button)
        givePhone(phone, "0612345678")
        val success = after(phone, phone.findViewById(R.id.phone_end_flow), SuccessActivity::class.java)
        assertTrue(shownTexts(success).contains("Your request has been sent!"))
        // The request is recorded only once the phone step ends, and it has no order number.
        assertEquals(listOf(listOf("u-camille", "u-julien", null)), contacts())

        // The success action returns to the helper profile. The profile must then show the request
        // as sent, with the button hidden.
        val back = startedBy(success, HelperProfileActivity::class.java) { success.findViewById<View>(R.id.success_screen_action).performClick() }
        assertTrue(shownTexts(back).contains(requestDone))
        assertFalse(back.findViewById<View>(R.id.contact_button).isShown)
    }
}
