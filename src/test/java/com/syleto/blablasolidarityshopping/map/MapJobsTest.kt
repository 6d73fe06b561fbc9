/*
 * Checks what the map screen shows and opens. It covers helper pins for the visible area, the
 * reload behind the area-search button, recentring on the device's location after the permission
 * is granted, and the left toolbar item. That item opens sign-in when signed out and the settings
 * when signed in. Pins are read from the markers on MapStandIn.current through their PinUser tags.
 * openMap builds the activity and waits until at least one pin is there. A user's pan is
 * reproduced by moving the camera directly.
 */
package com.syleto.blablasolidarityshopping.map

import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.syleto.blablasolidarityshopping.AppTest
import com.syleto.blablasolidarityshopping.R
import com.syleto.blablasolidarityshopping.blablaconnect.BlaBlaConnectActivity
import com.syleto.blablasolidarityshopping.helperprofile.HelperProfileActivity
import com.syleto.blablasolidarityshopping.helperstatus.HelperStatusActivity
import com.syleto.blablasolidarityshopping.host.MapStandIn
import com.syleto.blablasolidarityshopping.model.PinUser
import com.syleto.pixar.widget.photoitem.PhotoAvatarView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class MapJobsTest : AppTest() {

    /**
     * A getter, so each access reads the current map, which follows the most recently started map
     * screen.
     */
    private val map get() = MapStandIn.current!!

    /** The helpers whose pins the map shows. */
    private fun pins() = map.markers.mapNotNull { (it.tag as? PinUser)?.helper?.userId }.toSet()

    private fun openMap(): MapActivity =
        Robolectric.buildActivity(MapActivity::class.java).setup().get().also { settle { pins().isNotEmpty() } }

    @Test
    fun helpersOfTheVisibleAreaShowAsPinsSearchThisAreaReloadsThemAndAPinOpensTheProfile() {
        val activity = openMap()
        // France at zoom 6.5, where a locale without a centre of its own (the host's en-US) starts: all active helpers
        assertEquals(setOf("u-julien", "u-sophie", "u-marc", "u-claire"), pins())

        // The user pans to Paris: the pins stay until "search this area" asks for the new area.
        map.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(48.8566, 2.3522), 12f))
        val searchArea = activity.findViewById<View>(R.id.search_area_button)
        settle { searchArea.visibility == View.VISIBLE }
        // Panning alone does not reload: the four pins are still there once the button shows.
        assertEquals(4, pins().size)
        searchArea.performClick()
        // After the tap, only u-claire lies in the new area.
        settle { pins() == setOf("u-claire") }
        assertEquals(setOf("u-claire"), pins())

        val profile = startedBy(activity, HelperProfileActivity::class.java) {
            // Tapping that helper's marker must open the matching profile.
            map.click(map.markers.first { (it.tag as? PinUser)?.helper?.userId == "u-claire" })
        }
        assertTrue(shownTexts(profile).containsAll(listOf("Claire L.", "Paris centre, courses du mercredi.")))
    }

    @Test
    fun myLocationAsksThePermissionThenCentresTheMapOnTheDeviceLocation() {
        val activity = openMap()
        activity.findViewById<View>(R.id.current_location_button).performClick()
        val asked = shadowOf(activity).lastRequestedPermission
        // The button asks for the permission under the activity's PERMISSION_ID.
        assertEquals(MapActivity.PERMISSION_ID, asked.requestCode)

        // Granted to the app, so the screen's later permission checks pass.
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        val locations = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Gives the GPS provider a last known fix, stamped with the current time, for the screen
        // to read.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 45.7578; longitude = 4.8320; time = System.currentTimeMillis()
        })
        // The host's part: the user allows it in the system dialog, which answers the screen.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        // Centring and reloading happen asynchronously. Only u-julien is near that fix.
        settle { pins() == setOf("u-julien") }

        assertEquals(LatLng(45.7578, 4.8320), map.camera.target)
        // The camera moves to the fix itself, at zoom 15.
        assertEquals(15f, map.camera.zoom)
        // The my-location layer is turned on once the permission is granted.
        assertTrue(map.isMyLocationEnabled)
        assertEquals(setOf("u-julien"), pins())
    }

    @Test
    fun theSignedInUserAvatarOpensTheSettingsAndWhenSignedOutTheProfileIconOpensSignIn() {
        val signedOut = openMap()
        val icon = signedOut.findViewById<ViewGroup>(R.id.left_items_layout)
        settle { icon.childCount > 0 }
        val signIn = startedBy(signedOut, BlaBlaConnectActivity::class.java) { icon.getChildAt(0).performClick() }
        // Signed out, the icon opens sign-in with SIMPLE_LOGIN set to true.
        assertTrue(signIn.intent.getBooleanExtra("SIMPLE_LOGIN", false))
        // The map button is visible to a signed-out user.
        assertEquals(View.VISIBLE, signedOut.findViewById<View>(R.id.map_button).visibility)

        // A fresh map after signIn starts signed in.
        signIn("u-camille")
        val activity = openMap()
        val avatar = activity.findViewById<ViewGroup>(R.id.left_items_layout)
        // The photo avatar shows that the map has loaded the signed-in user.
        settle { avatar.getChildAt(0) is PhotoAvatarView }
        // GET /me: the map moves to the address the server holds for the user
        assertEquals(LatLng(45.7559, 4.8322), map.camera.target)
        val settings = startedBy(activity, HelperStatusActivity::class.java) { avatar.getChildAt(0).performClick() }
        // settle lets the settings load the user before its texts are read.
        settle()
        assertTrue(shownTexts(settings).contains("Camille M."))
    }
}
