/*
 * Contract between the address search screen and its presenter. The presenter starts the screen,
 * handles selected suggestions and user updates, and drives the UI through text watcher binding,
 * result display and location delivery.
 */
package com.syleto.blablasolidarityshopping.seachaddress

import android.text.TextWatcher

import com.syleto.blablasolidarityshopping.model.AutocompleteAddress
import com.syleto.blablasolidarityshopping.seachaddress.model.LocationData

interface SearchAddressContract {
    interface UI {
        fun bindTextWatcher(watcher: TextWatcher)
        fun displayAddresses(addresses: List<AutocompleteAddress>)
        fun displayCurrentLocation()
        /**
         * Receives the final location chosen by the user. The UI then decides which screen comes
         * next.
         */
        fun onLocationDataAvailable(locationData: LocationData)
    }

    interface Presenter {
        fun onScreenStart()
        fun onAddressSelected(address: AutocompleteAddress)
        fun updateUser(locationData: LocationData)
    }
}
