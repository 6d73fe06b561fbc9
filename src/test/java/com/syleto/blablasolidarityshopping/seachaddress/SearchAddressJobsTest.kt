/*
 * Drives SearchAddressActivity under Robolectric through three paths: picking a suggestion opened
 * from the map screen, clearing the query, and losing the address service. Each test types into
 * the AutocompleteInput, waits with settle for the asynchronous answer to reach the RecyclerView,
 * then checks the adapter, the current-location group and the texts shown.
 */
package com.syleto.blablasolidarityshopping.seachaddress

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import com.syleto.blablasolidarityshopping.AppTest
import com.syleto.blablasolidarityshopping.R
import com.syleto.blablasolidarityshopping.host.MapStandIn
import com.syleto.blablasolidarityshopping.map.MapActivity
import com.syleto.blablasolidarityshopping.map.shownTexts
import com.syleto.blablasolidarityshopping.map.startedBy
import com.syleto.blablasolidarityshopping.model.PinUser
import com.syleto.pixar.widget.input.AutocompleteInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class SearchAddressJobsTest : AppTest() {

    /**
     * The map the screen currently uses; the !! makes a test fail at once if no map exists yet.
     */
    private val map get() = MapStandIn.current!!
    /**
     * User ids of the helpers pinned on the map, taken from markers whose tag is a PinUser;
     * markers with any other tag are skipped.
     */
    private fun pins() = map.markers.mapNotNull { (it.tag as? PinUser)?.helper?.userId }.toSet()

    @Test
    fun anAddressChosenAmongTheSuggestionsMovesTheMapThereAndReloadsTheHelpers() {
        val mapScreen = Robolectric.buildActivity(MapActivity::class.java).setup()
        // Waiting for the first helpers makes the later pin check see a reload rather than the
        // first load.
        settle { pins().isNotEmpty() }
        val search = startedBy(mapScreen.get(), SearchAddressActivity::class.java) {
            mapScreen.get().findViewById<View>(R.id.search_form_departure_input).performClick()
        }
        // Pausing and stopping the map screen puts it in the background, as when the search screen
        // is on top.
        mapScreen.pause().stop()

        val suggestions = search.findViewById<RecyclerView>(R.id.address_recycler_view)
        search.findViewById<AutocompleteInput>(R.id.search_address_input).setText("victor hugo")
        settle { suggestions.adapter?.itemCount == 1 }
        assertTrue(shownTexts(search).containsAll(listOf("25 Rue Victor Hugo", "69002 Lyon, France")))
        assertEquals(View.GONE, search.findViewById<View>(R.id.current_location_group).visibility)

        suggestions.getChildAt(0).performClick()
        settle { search.isFinishing }
        // Robolectric does not deliver activity results by itself, so the search screen's result
        // code and intent are handed to the map screen against the intent it started for result.
        shadowOf(mapScreen.get()).receiveResult(shadowOf(mapScreen.get()).nextStartedActivityForResult.intent,
            shadowOf(search).resultCode, shadowOf(search).resultIntent)
        // Bringing the map back to the foreground lets it act on the delivered result and reload
        // the helpers around the new place.
        mapScreen.restart().resume()
        settle { pins() == setOf("u-julien") }

        assertEquals(Activity.RESULT_OK, shadowOf(search).resultCode)
        assertEquals(LatLng(45.7545, 4.8290), map.camera.target)
        assertTrue(shownTexts(mapScreen.get()).contains("25 Rue Victor Hugo, 69002 Lyon, France"))
        assertEquals(setOf("u-julien"), pins())
    }

    @Test
    fun anEmptyQueryShowsTheCurrentLocationItemInsteadOfSuggestions() {
        val search = Robolectric.buildActivity(SearchAddressActivity::class.java).setup().get()
        val input = search.findViewById<AutocompleteInput>(R.id.search_address_input)
        val suggestions = search.findViewById<RecyclerView>(R.id.address_recycler_view)
        input.setText("lyon")
        settle { suggestions.adapter != null }
        // Clearing the text must drop the adapter, so no stale suggestions stay listed, and bring
        // back the current-location item.
        input.setText("")
        settle()
        assertNull(suggestions.adapter)
        assertEquals(View.VISIBLE, search.findViewById<View>(R.id.current_location_group).visibility)
    }

    @Test
    fun whenTheAddressServiceCannotBeReachedTheSearchShowsTheError() {
        val search = Robolectric.buildActivity(SearchAddressActivity::class.java).setup().get()
        // With the server shut down the search request fails; the screen must show the
        // forbidden-error message and leave the list without an adapter.
        server.shutdown()
        search.findViewById<AutocompleteInput>(R.id.search_address_input).setText("lyon")
        val message = search.getString(R.string.global_error_message_forbidden)
        settle { message in shownTexts(search) }
        assertTrue(shownTexts(search).toString(), message in shownTexts(search))
        assertNull(search.findViewById<RecyclerView>(R.id.address_recycler_view).adapter)
    }
}
