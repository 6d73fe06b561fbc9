/*
 * Exercises the settings screen, HelperStatusActivity, which the signed-in user reaches through
 * the map's avatar. openSettings signs the user in, builds the map, waits for the photo avatar,
 * taps it and builds the settings screen from the started intent. It keeps the map's controller
 * and that intent in fields, so a test can later hand the settings result back to the paused map
 * or restart the map after logout. helperSettings also waits until the become-helper row is gone,
 * which is the state the screen reaches for a helper. Sub-screens are reached with next, and the
 * results are checked on the user the server stores.
 */
package com.syleto.blablasolidarityshopping.helperstatus

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.syleto.blablasolidarityshopping.AppTest
import com.syleto.blablasolidarityshopping.R
import com.syleto.blablasolidarityshopping.addaddress.AddAddressActivity
import com.syleto.blablasolidarityshopping.blablaconnect.BlaBlaConnectActivity
import com.syleto.blablasolidarityshopping.helpdescription.HelpDescriptionActivity
import com.syleto.blablasolidarityshopping.host.MapStandIn
import com.syleto.blablasolidarityshopping.map.MapActivity
import com.syleto.blablasolidarityshopping.map.shownTexts
import com.syleto.blablasolidarityshopping.map.signIn
import com.syleto.blablasolidarityshopping.model.PinUser
import com.syleto.blablasolidarityshopping.phone.PhoneActivity
import com.syleto.blablasolidarityshopping.seachaddress.SearchAddressActivity
import com.syleto.blablasolidarityshopping.success.SuccessActivity
import com.syleto.blablasolidarityshopping.util.SessionProvider
import com.syleto.blablasolidarityshopping.util.UserProvider
import com.syleto.pixar.widget.input.AutocompleteInput
import com.syleto.pixar.widget.input.Input
import com.syleto.pixar.widget.input.phonenumber.PhoneNumberInput
import com.syleto.pixar.widget.items.ItemCheckbox
import com.syleto.pixar.widget.photoitem.PhotoAvatarView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The settings screen, opened from the map's avatar of a signed-in user. */
class SettingsJobsTest : AppTest() {

    @Test
    fun helperTurnsAvailabilityOffAndTheMapDropsTheirPin() {
        // helperSettings returns only after the helper rows have replaced the become-helper row.
        val settings = helperSettings("u-julien")
        // The map has moved to Julien's address, where he is the one helper.
        settle { pins() == listOf("u-julien") }
        // The availability checkbox starts checked for this active helper.
        assertTrue(settings.findViewById<ItemCheckbox>(R.id.helper_available_item).isChecked())
        settings.findViewById<View>(R.id.helper_available_item).performClick()
        // The change reaches the server asynchronously, so settle polls until the server reports
        // the helper unavailable.
        settle { server.isAvailable("u-julien") == false }
        assertEquals(false, server.isAvailable("u-julien"))

        // The left toolbar's first item leads back, and it must start MapActivity.
        settings.findViewById<ViewGroup>(R.id.left_items_layout).getChildAt(0).performClick()
        assertEquals(MapActivity::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)
        // The map was paused in openSettings. The test delivers the settings' result code and
        // result intent to it, matched by the intent the map started with, as Android would on
        // return. The map then reloads its pins without this helper.
        shadowOf(mapController.get()).receiveResult(toSettings, shadowOf(settings).resultCode, shadowOf(settings).resultIntent)
        settle { pins().isEmpty() }
        assertEquals(emptyList<String>(), pins())
    }

    @Test
    fun helperEditsTheirDescription() {
        val settings = helperSettings("u-julien")
        settings.findViewById<View>(R.id.helper_edit_info_item).performClick()
        // next checks the class of the started screen before building it.
        val edit = next<HelpDescriptionActivity>(settings)
        val input = edit.findViewById<Input>(R.id.multiLine_editText_help_description)
        // The editor opens filled with the comment the server holds.
        assertEquals(server.users.getValue("u-julien").helper!!.comment, input.getText().toString())
        input.setText("Le dimanche aussi.")
        edit.findViewById<View>(R.id.save_button).performClick()
        // A successful save finishes the editor. Waiting for that ensures the server check below
        // sees the new comment.
        settle { edit.isFinishing }
        assertEquals("Le dimanche aussi.", server.users.getValue("u-julien").helper!!.comment)
        assertTrue(edit.isFinishing)
    }

    @Test
    fun helperLeavesTheirDescriptionWithoutSaving() {
        val settings = helperSettings("u-julien")
        settings.findViewById<View>(R.id.helper_edit_info_item).performClick()
        // Built directly from the intent the settings started, because this test only leaves the
        // screen.
        val edit = Robolectric.buildActivity(HelpDescriptionActivity::class.java, shadowOf(settings).nextStartedActivity).setup()
        edit.get().onBackPressed()
        // Running the rest of the lifecycle after back checks that the screen can be torn down
        // without a save.
        edit.pause().stop().destroy()
        assertTrue(edit.get().isDestroyed)
    }

    @Test
    fun helperEditsTheirAddress() {
        val settings = helperSettings("u-julien")
        settings.findViewById<View>(R.id.helper_edit_address).performClick()
        val addAddress = next<AddAddressActivity>(settings)
        // The departure field opens the address search screen.
        addAddress.findViewById<View>(R.id.search_form_departure_input).performClick()
        val search = next<SearchAddressActivity>(addAddress)
        search.findViewById<AutocompleteInput>(R.id.search_address_input).setText("bellecour")
        val list = search.findViewById<RecyclerView>(R.id.address_recycler_view)
        // Suggestions arrive asynchronously, so the test waits for at least one row before picking
        // the first.
        settle { list.childCount > 0 }
        list.getChildAt(0).performClick()
        // Picking a suggestion starts the next screen only later, so the test waits until one is
        // queued.
        settle { shadowOf(search).peekNextStartedActivity() != null }
        // That next screen is the settings screen again.
        next<HelperStatusActivity>(search)
        val at = server.users.getValue("u-julien").coordinates!!
        // The server now holds the chosen suggestion's coordinates as the user's position.
        assertEquals(listOf(45.7578, 4.832), listOf(at.latitude, at.longitude))
    }

    @Test
    fun helperEditsTheirPhone() {
        val settings = helperSettings("u-julien")
        settings.findViewById<View>(R.id.helper_edit_phone).performClick()
        val phone = next<PhoneActivity>(settings)
        val input = phone.findViewById<PhoneNumberInput>(R.id.phone_number_input)
        // The field is prefilled with the national number of the phone the server holds.
        assertEquals("698765432", input.getText().toString())
        input.setText("611112222")
        phone.findViewById<View>(R.id.phone_end_flow).performClick()
        settle { shadowOf(phone).peekNextStartedActivity() != null }
        next<HelperStatusActivity>(phone)
        val number = server.users.getValue("u-julien").phone!!
        // The typed digits are stored as the national number 611112222, with country code 33.
        assertEquals(33 to 611112222L, number.countryCode to number.nationalNumber)
    }

    @Test
    fun userWithAddressAndPhoneBecomesAHelperFromTheDescriptionStep() {
        // This user is signed in but is not a helper, so the settings show the become-helper row.
        val settings = openSettings("u-camille")
        settings.findViewById<View>(R.id.become_helper_item).performClick()
        // For this user, the first step of becoming a helper is the description screen.
        val description = next<HelpDescriptionActivity>(settings)
        description.findViewById<Input>(R.id.multiLine_editText_help_description).setText("Le mardi soir.")
        description.findViewById<View>(R.id.save_button).performClick()
        // Saving leads to another screen, started asynchronously, so the test waits until it is
        // queued.
        settle { shadowOf(description).peekNextStartedActivity() != null }
        next<SuccessActivity>(description)
        // The saved text becomes the comment of the user's new helper record.
        assertEquals("Le mardi soir.", server.users.getValue("u-camille").helper?.comment)
    }

    @Test
    fun termsPrivacyAndGuidelinesOpenTheBrowser() {
        val settings = openSettings("u-camille")
        // Pairs each row with the string resource holding its address.
        mapOf(R.id.terms_item to R.string.settings_terms_url, R.id.privacy_item to R.string.setting_privacy_url,
            R.id.covid_guildlines_item to R.string.settings_covid_guidelines_url).forEach { (row, url) ->
            settings.findViewById<View>(row).performClick()
            // nextStartedActivity removes the intent from the queue, so each loop pass reads only
            // the intent from its own tap.
            val intent = shadowOf(settings).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            // The intent's data must equal that row's resource string exactly.
            assertEquals(settings.getString(url), intent.dataString)
        }
    }

    @Test
    fun logoutSignsOutAndReturnsToTheMap() {
        val settings = openSettings("u-camille")
        settings.findViewById<View>(R.id.logout_item).performClick()
        // Logout finishes the settings at once.
        assertTrue(settings.isFinishing)
        val intent = shadowOf(settings).nextStartedActivity
        assertEquals(MapActivity::class.java.name, intent.component!!.className)
        // FLAG_ACTIVITY_CLEAR_TOP must be among the flags, so the existing map is reused.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        // Both the stored session and the stored user are cleared.
        assertNull(KoinContextHandler.get().get<SessionProvider>().getSession(false))
        assertNull(KoinContextHandler.get().get<UserProvider>().getUser())

        // CLEAR_TOP brings back the map below, which shows the signed-out profile icon again.
        val map = mapController.newIntent(intent).restart().resume().get()
        // The left toolbar's first item becomes a view that is not a photo avatar, the signed-out
        // icon.
        settle { avatar(map) != null && avatar(map) !is PhotoAvatarView }
        assertTrue(avatar(map) !is PhotoAvatarView)
        map.findViewById<View>(R.id.map_button).performClick()
        // Signed out, the map button leads to sign-in.
        assertEquals(BlaBlaConnectActivity::class.java.name, shadowOf(map).nextStartedActivity.component!!.className)
    }

    @Test
    fun aHelperWhoseOfferIsGoneGetsTheUserSettingsAndTheServerMessage() {
        // beforeTap removes the helper record after the map has loaded the user but before the
        // settings open. The settings' request for the helper then fails.
        val settings = openSettings("u-julien") { server.users.getValue("u-julien").helper = null }
        // The expected text is the app's own forbidden-error string.
        val message = settings.getString(R.string.global_error_message_forbidden)
        settle { message in shownTexts(settings) }
        assertTrue(message in shownTexts(settings))
        // The screen falls back to the layout for a user who is not a helper.
        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.become_helper_item).visibility)
        assertEquals(View.GONE, settings.findViewById<View>(R.id.helper_available_item).visibility)
    }

    /**
     * Set by openSettings. It is later used by receiveResult and to restart the map after logout.
     */
    private lateinit var mapController: ActivityController<MapActivity>
    /**
     * The intent the map started for the settings. receiveResult matches the result to the map's
     * request by this intent.
     */
    private lateinit var toSettings: Intent

    /**
     * User ids of the pinned helpers, in marker order. Comparing lists therefore also checks that
     * no pin is repeated.
     */
    private fun pins() = MapStandIn.current!!.markers.mapNotNull { (it.tag as? PinUser)?.helper?.userId }

    /**
     * The left items layout's first child: the photo avatar when signed in, otherwise the profile
     * icon. It is null before the map adds it.
     */
    private fun avatar(map: Activity): View? = map.findViewById<ViewGroup>(R.id.left_items_layout).getChildAt(0)

    /**
     * Signs [userId] in through the app's own path, opens the map, waits for the avatar, runs [beforeTap], then taps
     * the avatar and builds the settings screen while the map goes to the background.
     */
    private fun openSettings(userId: String, beforeTap: () -> Unit = {}): HelperStatusActivity {
        // signIn stores the session and user before the map starts, so the map starts signed in.
        signIn(userId)
        mapController = Robolectric.buildActivity(MapActivity::class.java).setup()
        val map = mapController.get()
        // A PhotoAvatarView appears once the map has the signed-in user, and only then does the
        // avatar open the settings.
        settle { avatar(map) is PhotoAvatarView }
        beforeTap()
        avatar(map)!!.performClick()
        // The avatar must start the settings for a result, under the req_user_profile request
        // code.
        assertEquals(map.resources.getInteger(R.integer.req_user_profile), shadowOf(map).nextStartedActivityForResult.requestCode)
        toSettings = shadowOf(map).nextStartedActivity
        // Pausing and stopping the map matches it going to the background while the settings are
        // in front.
        mapController.pause().stop()
        return Robolectric.buildActivity(HelperStatusActivity::class.java, toSettings).setup().get()
    }

    /**
     * Waits until the become-helper row is gone, meaning the screen has loaded the user as a
     * helper.
     */
    private fun helperSettings(userId: String) = openSettings(userId).also { settings ->
        settle { settings.findViewById<View>(R.id.become_helper_item).visibility == View.GONE }
    }

    /** Builds the screen that [from] started, checking that it is a [T]. */
    private inline fun <reified T : Activity> next(from: Activity): T {
        // Reading nextStartedActivity also removes the intent from the queue.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(T::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }
}
