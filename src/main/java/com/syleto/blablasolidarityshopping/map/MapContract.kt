/*
 * Declares the map screen's contract in two halves. The presenter receives screen-start, map-ready
 * and viewport events plus user taps. The UI draws what the presenter decides: the map centre,
 * offer pins, the current or default user and the become-helper button. MapPresenter implements
 * Presenter and calls back into the UI it is given.
 */
package com.syleto.blablasolidarityshopping.map

import com.syleto.blablasolidarityshopping.blablaconnect.model.BlablacarUser
import com.syleto.blablasolidarityshopping.model.Helper
import com.syleto.blablasolidarityshopping.model.OfferList
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

interface MapContract {

    interface Presenter {
        fun onScreenStart(userLocation: LatLng)
        /**
         * A null target is accepted here, and MapPresenter ignores it.
         */
        fun targetUpdated(target: LatLng?)
        fun onPrivateUserClicked(user: BlablacarUser)
        fun onBlaBlaSmileInfoClicked()
        fun getOffers(latLngBounds: LatLngBounds)
        fun onMapPinClicked(helper: Helper, comment: String)
        fun fetchUser()
        fun onSearchFormClicked()
        fun onMapReady()
        fun onDefaultUserClicked()
        fun onBecomeHelperClicked()
        fun unbind()
    }

    interface UI {
        fun initMap(target: LatLng)
        fun showOffers(offers: OfferList)
        fun focusMapOnAddress(target: LatLng)
        fun displayUser(user: BlablacarUser)
        fun displayDefaultUser()
        fun updateToUserPosition(latLng: LatLng)
        fun hideHelperButton()
        fun displayHelperButton()
    }
}
