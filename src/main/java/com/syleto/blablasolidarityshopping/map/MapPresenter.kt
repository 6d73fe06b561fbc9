/*
 * Drives the map screen: it reacts to UI events, loads offers and the current user in the
 * background, and pushes results back to MapContract.UI. Repository calls run on the IO dispatcher
 * of this scope and switch to Dispatchers.Main before touching the view. The presenter keeps the
 * map centre, the last fetched user and the pending offer request. fetchUser also copies the
 * user's location and phone into the shared publication flow data that onBecomeHelperClicked later
 * reads. onScreenStart must run before onMapReady, and unbind stops all pending work.
 */
package com.syleto.blablasolidarityshopping.map

import android.os.Bundle

import com.syleto.blablasolidarityshopping.ActivityNavigationController
import com.syleto.blablasolidarityshopping.NavigationController
import com.syleto.blablasolidarityshopping.PublicationFlowController
import com.syleto.blablasolidarityshopping.R
import com.syleto.blablasolidarityshopping.addaddress.AddAddressActivity
import com.syleto.blablasolidarityshopping.benefits.BenefitsActivity
import com.syleto.blablasolidarityshopping.blablaconnect.BlaBlaConnectActivity
import com.syleto.blablasolidarityshopping.blablaconnect.model.BlablacarUser
import com.syleto.blablasolidarityshopping.helpdescription.HelpDescriptionActivity
import com.syleto.blablasolidarityshopping.helperprofile.HelperProfileActivity
import com.syleto.blablasolidarityshopping.helperstatus.HelperStatusNavigationController
import com.syleto.blablasolidarityshopping.model.BoundingBox
import com.syleto.blablasolidarityshopping.model.Helper
import com.syleto.blablasolidarityshopping.model.toLatLng
import com.syleto.blablasolidarityshopping.phone.PhoneActivity
import com.syleto.blablasolidarityshopping.repository.Results
import com.syleto.blablasolidarityshopping.repository.offer.OfferRepository
import com.syleto.blablasolidarityshopping.repository.user.UserRepository
import com.syleto.blablasolidarityshopping.seachaddress.SearchAddressActivity
import com.syleto.blablasolidarityshopping.seachaddress.model.LocationData
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MapPresenter(
        internal val mapView: MapContract.UI,
        internal val offerRepository: OfferRepository,
        internal val userRepository: UserRepository,
        private val navigationController: NavigationController,
        private val helperStatusNavigationController: HelperStatusNavigationController,
        internal val publicationFlowController: PublicationFlowController) :
        MapContract.Presenter,
        CoroutineScope {

    /**
     * Set by onScreenStart and by non-null targetUpdated calls; onMapReady reading it before
     * onScreenStart throws UninitializedPropertyAccessException.
     */
    private lateinit var mapTarget: LatLng

    /**
     * Parent of every coroutine launched here, so cancelling it in unbind cancels all pending
     * offer and user loads at once.
     */
    private val job = Job()
    override val coroutineContext: CoroutineContext = job + Dispatchers.IO

    override fun onScreenStart(userLocation: LatLng) {
        mapTarget = userLocation
    }

    override fun targetUpdated(target: LatLng?) {
        // A null target leaves both the stored centre and the map unchanged.
        if (target != null) {
            mapTarget = target
            mapView.focusMapOnAddress(target)
        }
    }

    override fun onPrivateUserClicked(user: BlablacarUser) {
        helperStatusNavigationController.startHelperStatusActivity(user)
    }

    override fun onBlaBlaSmileInfoClicked() {
        navigationController.startActivity(BenefitsActivity::class)
    }

    /**
     * Latest offer load, kept so the next viewport change can cancel it; null when none is
     * pending.
     */
    private var offersRequest: Job? = null
    override fun getOffers(latLngBounds: LatLngBounds) {
        // The cancelled earlier load stops at the latest when it reaches withContext, so results
        // for bounds the map has left are not drawn over newer ones.
        offersRequest?.cancel()
        offersRequest = launch {
            // Corner order is south-west latitude, longitude, then north-east latitude, longitude;
            // bounds from (48.80, 2.25) to (48.90, 2.42) become BoundingBox(48.80, 2.25, 48.90,
            // 2.42).
            val box = BoundingBox(
                    latLngBounds.southwest.latitude,
                    latLngBounds.southwest.longitude,
                    latLngBounds.northeast.latitude,
                    latLngBounds.northeast.longitude
            )
            val offers = offerRepository.getOffers(box)

            withContext(Dispatchers.Main) {
                // A failed load is dropped without calling the view, so the map is left as it was.
                when (offers) {
                    is Results.Success -> {
                        mapView.showOffers(offers.result)
                    }
                    is Results.Failure -> {}
                }
                // Cleared once the request completes, so the next call has nothing to cancel. This
                // runs on Main, like getOffers, so it can't clear a newer request stored meanwhile.
                offersRequest = null
            }
        }
    }

    override fun onMapPinClicked(helper: Helper, comment: String) {
        // The helper is stored as a Serializable and the comment as a string, under the
        // companion's keys.
        val bundle = Bundle()
        bundle.putSerializable(EXTRA_HELPER, helper)
        bundle.putString(EXTRA_COMMENT, comment)
        navigationController.startActivity(HelperProfileActivity::class, bundle)
    }

    /**
     * Last successfully fetched user; null before the first success or after a failed fetch, which
     * onBecomeHelperClicked treats as logged out.
     */
    internal var user: BlablacarUser? = null
    override fun fetchUser() {
        launch {
            val userResult = userRepository.getUser()

            withContext(Dispatchers.Main) {
                when (userResult) {
                    is Results.Success -> {
                        with(userResult.result) {
                            // Recentres only while no user is stored yet, so a later refresh never
                            // moves the map the user has panned.
                            if (user == null && coordinates != null) {
                                mapView.updateToUserPosition(coordinates.toLatLng())
                            }
                            user = this
                            // A user without coordinates leaves any location already in the
                            // publication flow data in place, while the phone is always
                            // overwritten.
                            user?.let {
                                it.coordinates?.let {
                                    publicationFlowController.publicationFlowData.userProfileLocationData = LocationData(it.longitude, it.latitude, null)
                                }
                                publicationFlowController.publicationFlowData.phoneNumber = it.phone
                            }
                            mapView.displayUser(this)
                            // Non-helpers get the become-helper button and helpers have it hidden.
                            if (!isHelper) {
                                mapView.displayHelperButton()
                            } else {
                                mapView.hideHelperButton()
                            }
                        }
                    }
                    is Results.Failure -> {
                        // Forgetting the user makes the next become-helper tap go to the connect
                        // screen.
                        user = null
                        mapView.displayDefaultUser()
                        mapView.displayHelperButton()
                    }
                }
            }
        }
    }

    override fun onSearchFormClicked() {
        val bundle = Bundle()
        bundle.putString(ActivityNavigationController.ORIGIN, ActivityNavigationController.ORIGIN_MAP)
        navigationController.startActivityForResult(SearchAddressActivity::class, bundle, R.integer.req_location)
    }

    /**
     * mapTarget may already hold a searched address from targetUpdated rather than the start
     * location.
     */
    override fun onMapReady() {
        mapView.initMap(mapTarget)
    }

    override fun onDefaultUserClicked() {
        // Opens the connect screen in simple-login mode, tagged as coming from the map.
        val bundle = Bundle()
        bundle.putBoolean(ActivityNavigationController.SIMPLE_LOGIN, true)
        bundle.putString(ActivityNavigationController.ORIGIN, ActivityNavigationController.ORIGIN_MAP)
        navigationController.startActivity(BlaBlaConnectActivity::class, bundle)
    }

    override fun onBecomeHelperClicked() {
        // Every branch below passes this same bundle, marking the map as origin and the
        // become-helper flow.
        val bundle = Bundle()
        bundle.putString(ActivityNavigationController.ORIGIN, ActivityNavigationController.ORIGIN_MAP)
        bundle.putBoolean(ActivityNavigationController.BECOME_HELPER, true)
        // Sends a logged-in non-helper to the first missing step: address, then phone, then description
        user?.let {
            when {
                // An existing helper goes to the connect screen, the same place a logged-out user
                // is sent.
                it.isHelper -> {
                    navigationController.startActivity(BlaBlaConnectActivity::class, bundle)
                }
                // These checks read only what fetchUser copied into publicationFlowData.
                publicationFlowController.publicationFlowData.userProfileLocationData?.latitude == null
                        || publicationFlowController.publicationFlowData.userProfileLocationData?.longitude == null -> {
                    navigationController.startActivity(AddAddressActivity::class, bundle)
                }
                // A phone object without a national number counts as missing.
                publicationFlowController.publicationFlowData.phoneNumber == null || publicationFlowController.publicationFlowData.phoneNumber?.nationalNumber == null -> {
                    navigationController.startActivity(PhoneActivity::class, bundle)
                }
                else -> {
                    navigationController.startActivity(HelpDescriptionActivity::class, bundle)
                }
            }
        } ?: navigationController.startActivity(BlaBlaConnectActivity::class, bundle)
    }

    override fun unbind() {
        // The job is never replaced, so nothing launched on this presenter after unbind does any
        // work.
        job.cancel()
    }

    companion object {
        /**
         * Bundle keys for the helper and comment extras that onMapPinClicked passes to the helper
         * profile screen.
         */
        const val EXTRA_HELPER = "helper"
        const val EXTRA_COMMENT = "comment"
    }
}
