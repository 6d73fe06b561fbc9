/*
 * Drives the address search screen: it listens to the search field, fetches autocomplete
 * suggestions, turns a chosen suggestion into a place with coordinates, and saves a location on
 * the user's profile. Each action launches a coroutine in this presenter's own scope and switches
 * to the main dispatcher only to touch the UI or report an error. Only the suggestions request is
 * tracked, so that each new keystroke can replace it.
 */
package com.syleto.blablasolidarityshopping.seachaddress

import android.text.Editable
import android.text.TextWatcher
import com.syleto.blablasolidarityshopping.PublicationFlowController
import com.syleto.blablasolidarityshopping.helperstatus.HelperStatusNavigationController
import com.syleto.blablasolidarityshopping.model.AutocompleteAddress
import com.syleto.blablasolidarityshopping.model.Coordinates
import com.syleto.blablasolidarityshopping.model.UserUpdate
import com.syleto.blablasolidarityshopping.repository.Results
import com.syleto.blablasolidarityshopping.repository.address.AddressRepository
import com.syleto.blablasolidarityshopping.repository.address.AutocompleteSessionTokenHolder
import com.syleto.blablasolidarityshopping.repository.user.UserRepository
import com.syleto.blablasolidarityshopping.seachaddress.model.LocationData
import com.syleto.blablasolidarityshopping.util.error.ErrorController
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Requests run on the IO dispatcher; the UI and error reports are reached on the main thread.
 */
class SearchAddressPresenter(
    private val ui: SearchAddressContract.UI,
    private val addressRepository: AddressRepository,
    private val userRepository: UserRepository,
    private val autocompleteSessionTokenHolder: AutocompleteSessionTokenHolder,
    private val errorController: ErrorController,
    private val helperStatusNavigationController: HelperStatusNavigationController,
    private val publicationFlowController: PublicationFlowController
) : SearchAddressContract.Presenter, CoroutineScope {

    /**
     * Parent of every coroutine launched from this presenter.
     */
    private val job: CompletableJob = Job()
    /**
     * launch calls that name no dispatcher therefore start on IO.
     */
    override val coroutineContext: CoroutineContext = job + Dispatchers.IO

    /**
     * The latest suggestions request, kept so the next edit of the query can cancel it.
     */
    private var addressesRequest: Job? = null

    override fun onScreenStart() {
        // The UI owns the text field; the presenter only registers a watcher on it.
        ui.bindTextWatcher(object : TextWatcher {
            // Runs after every edit, including deletions, with the whole current text.
            override fun afterTextChanged(s: Editable) {
                onQueryChanged(s.toString())
            }

            // Only the final text is needed, so the other two callbacks are empty.
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
    }

    /**
     * A blank query offers the current location; otherwise the suggestions for the latest text
     * replace those of a request still running.
     */
    private fun onQueryChanged(query: String) {
        // Cancelled before the blank check, so clearing the field also stops suggestions still
        // pending for the old text.
        addressesRequest?.cancel()
        if (query.isBlank()) {
            ui.displayCurrentLocation()
            return
        }
        addressesRequest = launch {
            try {
                // await suspends until the addresses are ready; a failure is thrown here and lands
                // in the catch below.
                val addresses = addressRepository.getAddresses(query).await()
                withContext(Dispatchers.Main) { ui.displayAddresses(addresses) }
            } catch (e: Exception) {
                // Any exception from the request goes to the shared error handler on the main
                // thread.
                withContext(Dispatchers.Main) { errorController.handleNetworkError(e) }
            }
        }
    }

    /**
     * The place details end the autocomplete session, so the next search starts a new one.
     */
    override fun onAddressSelected(address: AutocompleteAddress) {
        // This job is not stored, so selecting another address does not cancel an earlier lookup.
        launch {
            try {
                // The suggestion's id is resolved into a precise place carrying coordinates and an
                // address.
                val place = addressRepository.getPrecisePlace(address.id).await()
                // Reached only when the lookup succeeds; if it throws, the session token is kept.
                autocompleteSessionTokenHolder.releaseSessionToken()
                withContext(Dispatchers.Main) {
                    // LocationData takes longitude first, the same order GeolocationController
                    // uses.
                    ui.onLocationDataAvailable(LocationData(place.longitude, place.latitude, place.address))
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { errorController.handleNetworkError(e) }
            }
        }
    }

    /**
     * Saves the new address on the user's profile, then shows the user's status screen again.
     */
    override fun updateUser(locationData: LocationData) {
        // No try block here: the outcome is matched below as a Results value.
        launch {
            // Only the coordinates are sent, and Coordinates takes latitude first, the reverse of
            // LocationData.
            val result = userRepository.updateUser(
                UserUpdate(coordinates = Coordinates(locationData.latitude, locationData.longitude))
            )
            withContext(Dispatchers.Main) {
                when (result) {
                    is Results.Success -> publicationFlowController.publicationFlowData.blablacarUser?.let {
                        // With no user in the publication flow, a successful save leaves the
                        // screen where it is.
                        helperStatusNavigationController.startHelperStatusActivity(it)
                    }
                    is Results.Failure -> errorController.handleNetworkError(result.throwable)
                }
            }
        }
    }
}
