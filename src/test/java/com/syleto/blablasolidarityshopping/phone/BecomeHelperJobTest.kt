/*
 * Walks the become-a-helper flow and its phone step. The first test goes from the map button
 * through the address screens (giveAddress), the phone screen (givePhone), the description and the
 * success screen. It then checks what the server stored and that the map, now signed in as a
 * helper, hides the button. The other two tests build PhoneActivity directly, with the extras for
 * the map origin and the become-helper path, after putting a location into the
 * PublicationFlowController. They check how a ten-digit number is stored and how a refused update
 * is shown.
 */
package com.syleto.blablasolidarityshopping.phone

import android.view.View
import android.view.ViewGroup
import com.syleto.blablasolidarityshopping.AppTest
import com.syleto.blablasolidarityshopping.PublicationFlowController
import com.syleto.blablasolidarityshopping.R
import com.syleto.blablasolidarityshopping.helpdescription.HelpDescriptionActivity
import com.syleto.blablasolidarityshopping.map.MapActivity
import com.syleto.blablasolidarityshopping.map.shownTexts
import com.syleto.blablasolidarityshopping.map.signIn
import com.syleto.blablasolidarityshopping.map.startedBy
import com.syleto.blablasolidarityshopping.repository.authent.Session
import com.syleto.blablasolidarityshopping.seachaddress.model.LocationData
import com.syleto.blablasolidarityshopping.success.SuccessActivity
import com.syleto.blablasolidarityshopping.util.SessionProvider
import com.syleto.blablasolidarityshopping.util.UserProvider
import com.syleto.pixar.widget.photoitem.PhotoAvatarView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.android.ext.android.get
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class BecomeHelperJobTest : AppTest() {

    @Test
    fun aSignedInUserBecomesAHelperFromTheMap() {
        signIn("u-lea")
        val map = Robolectric.buildActivity(MapActivity::class.java).setup().get()
        // The map button appears asynchronously, so the test waits until it is shown before
        // tapping it.
        settle { map.findViewById<View>(R.id.map_button).isShown }

        val phone = giveAddress(map, R.id.map_button)
        givePhone(phone, "0612345678")
        // Ending the phone step leads to the description screen.
        val description = after(phone, phone.findViewById(R.id.phone_end_flow), HelpDescriptionActivity::class.java)
        // Ticking the car box is stored as hasCar on the helper record.
        description.findViewById<View>(R.id.has_a_car_checkbox).performClick()
        description.type(R.id.multiLine_editText_help_description, "Le samedi matin")
        val success = after(description, description.findViewById(R.id.save_button), SuccessActivity::class.java)
        assertTrue(shownTexts(success).contains("Thank you! You're now a helper."))

        val lea = server.users.getValue("u-lea")
        // The typed 0612345678 is stored as country code 33 and national number 612345678, without
        // the leading zero.
        assertEquals(33 to 612345678L, lea.phone?.countryCode to lea.phone?.nationalNumber)
        assertEquals(listOf(45.7578, 4.832), listOf(lea.coordinates?.latitude, lea.coordinates?.longitude))
        assertEquals("Le samedi matin", lea.helper?.comment)
        assertTrue(lea.helper!!.hasCar)

        val back = startedBy(success, MapActivity::class.java) { success.findViewById<View>(R.id.success_screen_action).performClick() }
        // Back on the map, the test waits for the photo avatar so the refreshed user is loaded.
        settle { back.findViewById<ViewGroup>(R.id.left_items_layout).getChildAt(0) is PhotoAvatarView }
        // The user provider now marks the user as a helper.
        assertTrue(app.get<UserProvider>().getUser()!!.isHelper)
        // A helper no longer sees the become-helper button.
        assertFalse(back.findViewById<View>(R.id.map_button).isShown)
    }

    @Test
    fun aTenDigitNumberIsKeptWhole() {
        signIn("u-lea")
        // Supplies the location the address step would leave, since this test starts at the phone
        // step.
        app.get<PublicationFlowController>().publicationFlowData.userProfileLocationData = LocationData(-0.1278, 51.5074, null)
        val phone = Robolectric.buildActivity(PhoneActivity::class.java, android.content.Intent()
            .putExtra("ORIGIN", "FROM_MAP").putExtra("BECOME_HELPER", true)).setup().get()
        // The extra pair chooses the country in the phone input, and the saved number carries code
        // 44.
        givePhone(phone, "7400123456", 6 to "44")
        after(phone, phone.findViewById(R.id.phone_end_flow), HelpDescriptionActivity::class.java)
        val saved = server.users.getValue("u-lea").phone!!
        // All ten digits are kept as one national number: 7400123456, with country code 44.
        assertEquals(44 to 7400123456L, saved.countryCode to saved.nationalNumber)
    }

    @Test
    fun aPhoneTheServerRefusesShowsTheErrorAndStaysOnThePhoneStep() {
        signIn("u-lea")
        app.get<PublicationFlowController>().publicationFlowData.userProfileLocationData = LocationData(4.832, 45.7578, null)
        // Replaces the session after sign-in with an expired token, so the server refuses the
        // phone update.
        app.get<SessionProvider>().putSession(Session("expired", "", "", 0L, 0L, "", "", emptyList()), false)
        val phone = Robolectric.buildActivity(PhoneActivity::class.java, android.content.Intent()
            .putExtra("ORIGIN", "FROM_MAP").putExtra("BECOME_HELPER", true)).setup().get()
        givePhone(phone, "612345678")
        phone.findViewById<View>(R.id.phone_end_flow).performClick()

        val message = "Something went wrong. Please try again later."
        // The refusal shows a generic error text rather than moving on.
        settle { shownTexts(phone).contains(message) }
        assertTrue(shownTexts(phone).contains(message))
        // No next screen was started, so the flow stays on the phone step.
        assertNull(shadowOf(phone).peekNextStartedActivity())
        // The server still holds no phone for the user.
        assertNull(server.users.getValue("u-lea").phone)
    }
}
