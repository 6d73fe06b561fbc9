/*
 * Shows a map of offers as clustered pins and passes user actions to an injected presenter, which
 * answers through the MapContract.UI methods. onCreate asks for the map asynchronously and gives
 * the presenter a start center based on the locale. onMapReady stores the map and tells the
 * presenter, which then calls initMap to install listeners and move the camera. After most camera
 * moves, the visible bounds are sent to presenter.getOffers, and the reply comes back through
 * showOffers, which rebuilds the pin layer. The signed-in user and the searched location live in
 * the shared publicationFlowData, so other screens can see and change them.
 */
package com.syleto.blablasolidarityshopping.map

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.os.ConfigurationCompat
import com.syleto.blablasolidarityshopping.GeolocationController
import com.syleto.blablasolidarityshopping.GeolocationView
import com.syleto.blablasolidarityshopping.PublicationFlowController
import com.syleto.blablasolidarityshopping.R
import com.syleto.blablasolidarityshopping.blablaconnect.model.BlablacarUser
import com.syleto.blablasolidarityshopping.helperstatus.HelperStatusNavigationController
import com.syleto.blablasolidarityshopping.model.OfferList
import com.syleto.blablasolidarityshopping.model.PinUser
import com.syleto.blablasolidarityshopping.seachaddress.model.LocationData
import com.syleto.pixar.PixarActivity
import com.syleto.pixar.widget.button.Button
import com.syleto.pixar.widget.button.ProgressButton
import com.syleto.pixar.widget.input.ReadOnlyInput
import com.syleto.pixar.widget.topbar.TopBar
import com.syleto.pixar.widget.voice.VoiceWidget
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem
import com.google.maps.android.clustering.ClusterManager
import org.koin.androidx.scope.lifecycleScope
import org.koin.core.parameter.parametersOf
import java.util.Locale

class MapActivity : PixarActivity(), OnMapReadyCallback, MapContract.UI, GeolocationView {

    /**
     * Null until onMapReady. Every use is null-safe, so presenter callbacks that arrive before the
     * map is ready do nothing.
     */
    private var mMap: GoogleMap? = null
    /**
     * Set for the three seconds after the search-area button is tapped. While it is set, camera
     * moves do not bring the button back.
     */
    private var isLoadingNewResultsForMapMove: Boolean = false
    /**
     * Wide zoom used only for the first view in initMap. preciseZoom is used when focusing on an
     * address or on the user's position.
     */
    private val globalZoom = 6.5f
    private val preciseZoom = 15f
    // Set when an address search returns, applied on the next onStart
    private var deferredMoveMapForSearchedAddress: Boolean = false

    val publicationFlowController: PublicationFlowController by lifecycleScope.inject()

    /**
     * Resolved from the activity's lifecycle scope, with this activity passed as the presenter's
     * view.
     */
    val presenter: MapContract.Presenter by lifecycleScope.inject { parametersOf(this) }

    val geolocationController: GeolocationController by lifecycleScope.inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_maps)

        (supportFragmentManager
            .findFragmentById(R.id.map) as SupportMapFragment)
            .getMapAsync(this)

        // Takes the first configured locale. The map is still loading at this point, so
        // presenter.onScreenStart runs while mMap is still null.
        val locale = ConfigurationCompat.getLocales(resources.configuration)[0]
        val mapCenter = mapLocaleToCoordinates(locale)
        presenter.onScreenStart(mapCenter)

        // Registers this activity as the GeolocationView, so location results come back through
        // onLocationDataAvailable.
        geolocationController.init(this)
        geolocationController.setGeolocationView(this)

        findViewById<Button>(R.id.map_button).setClickListener {
            presenter.onBecomeHelperClicked()
        }

        findViewById<ReadOnlyInput>(R.id.search_form_departure_input).setOnClickListener {
            presenter.onSearchFormClicked()
        }

        // Searches the area now on screen. The flag stops the camera-move listener from showing
        // the button again while this search is in progress.
        findViewById<ProgressButton>(R.id.search_area_button).setOnClickListener {
            isLoadingNewResultsForMapMove = true
            findViewById<ProgressButton>(R.id.search_area_button).startLoading()
            this.mMap?.projection?.visibleRegion?.latLngBounds?.let { bounds ->
                presenter.getOffers(bounds)
            }

            // The loading state resets on a fixed 3000 ms timer, whether or not any offers have
            // arrived. The button then stays hidden until the next camera move.
            Handler().postDelayed({
                isLoadingNewResultsForMapMove = false
                findViewById<ProgressButton>(R.id.search_area_button).finishLoadingWithInitialState()
                findViewById<ProgressButton>(R.id.search_area_button).visibility = View.GONE
            }, 3000)
        }

        // Only asks for the last known location. The map moves later, when the result reaches
        // onLocationDataAvailable.
        findViewById<AppCompatImageView>(R.id.current_location_button).setOnClickListener {
            geolocationController.getLastLocation()
        }

        val topBar = findViewById<TopBar>(R.id.topbar)
        topBar.setCenteredItems(
            listOf(TopBar.TopBarItem.TopBarIcon(R.drawable.ic_logo_blablahelp, TopBar.ItemSize.BIG)))

        // The right top-bar button shows map_blablahelp and sends taps to
        // onBlaBlaSmileInfoClicked.
        val rightButtonText = resources.getString(R.string.map_blablahelp)
        val onClickListener = View.OnClickListener {
            presenter.onBlaBlaSmileInfoClicked()
        }
        topBar.setRightItems(listOf(
            TopBar.TopBarItem.TopBarButton(rightButtonText, R.color.p_blue, onClickListener)
        ))
    }

    override fun onStart() {
        super.onStart()
        // Shows the user cached in the shared flow data straight away. fetchUser below then asks
        // the presenter for fresh data.
        publicationFlowController.publicationFlowData.blablacarUser?.let {
            displayUser(it)
        }

        // The flag is cleared first, so one search result moves the map only once, even though
        // onStart runs again later.
        if (deferredMoveMapForSearchedAddress) {
            deferredMoveMapForSearchedAddress = false
            publicationFlowController.publicationFlowData.searchedLocationData?.let {
                presenter.targetUpdated(it.toLatLng())
                findViewById<ReadOnlyInput>(R.id.search_form_departure_input).setText(it.address ?: "")
            }
            mMap?.projection?.visibleRegion?.latLngBounds?.let { bounds ->
                presenter.getOffers(bounds)
            }
            findViewById<VoiceWidget>(R.id.view_map_search_headline).visibility = View.GONE
        }

        presenter.fetchUser()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Only answers requests made with PERMISSION_ID. An empty grantResults array, as happens
        // when the request is cancelled, is ignored.
        if (requestCode == PERMISSION_ID) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                geolocationController.getLastLocation()
            }
        }
    }

    override fun onLocationDataAvailable(locationData: LocationData) {
        val target = LatLng(locationData.latitude, locationData.longitude)
        // Saves the location as the searched location before moving the map, so initMap and
        // onStart can restore it later.
        publicationFlowController.publicationFlowData.searchedLocationData = locationData
        presenter.targetUpdated(target)
        focusMapOnAddress(target)
    }

    /**
     * Chooses a top-bar avatar. A non-empty picture ending in ".svg" is replaced by a fixed image
     * address. Any other non-empty picture is used as given. An empty picture shows the medium
     * profile icon instead.
     */
    override fun displayUser(user: BlablacarUser) {
        val onClickListener = View.OnClickListener {
            presenter.onPrivateUserClicked(user)
        }

        // This method only shows the helper button. A user who is already a helper keeps whatever
        // visibility the button had.
        if (!user.isHelper) {
            displayHelperButton()
        }

        if (user.picture.isNotEmpty()) {
            if (user.picture.endsWith(".svg")) {
                findViewById<TopBar>(R.id.topbar).setLeftItems(
                    listOf(TopBar.TopBarItem.TopBarAvatar(
                        "https://cdn.example/images/avatar/passenger-m-02.png",
                        TopBar.ItemSize.BIG,
                        onClickListener
                    )))
            }
            else {
                findViewById<TopBar>(R.id.topbar).setLeftItems(
                    listOf(TopBar.TopBarItem.TopBarAvatar(
                        user.picture,
                        TopBar.ItemSize.BIG,
                        onClickListener
                    )))
            }
        } else {
            findViewById<TopBar>(R.id.topbar).setLeftItems(
                listOf(TopBar.TopBarItem.TopBarIcon(
                    R.drawable.ic_profile_active,
                    TopBar.ItemSize.MEDIUM,
                    onClickListener
                )))
        }
    }

    override fun updateToUserPosition(latLng: LatLng) {
        mMap?.let { map ->
            updateMapPosition(map, latLng, preciseZoom)
        }
    }

    /**
     * moveCamera applies at once, with no animation.
     */
    private fun updateMapPosition(googleMap: GoogleMap, latLng: LatLng, zoom: Float) {
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
            LatLng(latLng.latitude, latLng.longitude), zoom))
        // As in initMap, the bounds are read on a later pass of the main looper, so the offer
        // request uses the region of the new camera.
        Handler().post {
            googleMap.projection?.visibleRegion?.latLngBounds?.let { bounds ->
                presenter.getOffers(bounds)
            }
        }
    }

    /**
     * Fetches offers after the animation finishes and also after it is cancelled, so an
     * interrupted cluster zoom still refreshes the pins.
     */
    private fun animateMapToPosition(googleMap: GoogleMap, latLng: LatLng, zoom: Float) {
        googleMap.animateCamera(
            CameraUpdateFactory.newLatLngZoom(LatLng(latLng.latitude, latLng.longitude), zoom),
            object : GoogleMap.CancelableCallback {
                override fun onFinish() {
                    googleMap.projection?.visibleRegion?.latLngBounds?.let { bounds ->
                        presenter.getOffers(bounds)
                    }
                }

                override fun onCancel() {
                    googleMap.projection?.visibleRegion?.latLngBounds?.let { bounds ->
                        presenter.getOffers(bounds)
                    }
                }
            }
        )
    }

    override fun displayDefaultUser() {
        findViewById<TopBar>(R.id.topbar).setLeftItems(
            listOf(TopBar.TopBarItem.TopBarIcon(
                R.drawable.ic_profile_active,
                TopBar.ItemSize.MEDIUM,
                View.OnClickListener { presenter.onDefaultUserClicked() })
            ))
    }

    /**
     * Offers that arrive before onMapReady are dropped.
     */
    override fun showOffers(offers: OfferList) {
        mMap?.let {
            setUpClusterManager(it, offers)
        }
    }

    override fun displayHelperButton() {
        findViewById<Button>(R.id.map_button).visibility = View.VISIBLE
    }

    override fun hideHelperButton() {
        findViewById<Button>(R.id.map_button).visibility = View.GONE
    }

    /**
     * clear() removes every marker, including those drawn by an earlier ClusterManager. A new
     * manager is then created and replaces the camera-idle listener, so only the latest offers
     * recluster when the zoom changes.
     */
    private fun setUpClusterManager(googleMap: GoogleMap, offerList: OfferList) {
        googleMap.clear()
        // standard google ClusterManager:
        val clusterManager = ClusterManager<PinUser>(this, googleMap)

        clusterManager.renderer = UserPinClusterRender(applicationContext, googleMap, clusterManager)

        googleMap.setOnCameraIdleListener(clusterManager)

        // Each offer becomes one PinUser that carries the helper, the coordinates and the comment.
        // cluster() then asks the renderer to draw them.
        offerList.offers.forEach {
            clusterManager.addItem(PinUser(it.helper, it.coordinates.latitude, it.coordinates.longitude, it.comment))
        }
        clusterManager.cluster()
    }

    override fun focusMapOnAddress(target: LatLng) {
        mMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(target.latitude, target.longitude), preciseZoom))

        // The my-location layer is turned on only when permission is held. The built-in button is
        // disabled because current_location_button does that job.
        if (geolocationController.checkPermissions()) {
            mMap?.isMyLocationEnabled = true
            mMap?.uiSettings?.isMyLocationButtonEnabled = false
        }

        // Posted for the same reason as in updateMapPosition: the new camera's bounds are read on
        // a later pass.
        Handler().post {
            mMap?.projection?.visibleRegion?.latLngBounds?.let { bounds ->
                presenter.getOffers(bounds)
            }
        }
    }

    /**
     * A successful address search only sets the flag here. onStart moves the map, fills the input
     * and fetches offers.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == resources.getInteger(R.integer.req_location)) {
            if (resultCode == Activity.RESULT_OK) {
                deferredMoveMapForSearchedAddress = true
            }
        } else if (requestCode == resources.getInteger(R.integer.req_user_profile)) {
            // A missing EXTRA_UPDATE_MAP counts as false. When it is true, the presenter is
            // re-targeted to the current camera center and offers are fetched again.
            if (resultCode == Activity.RESULT_OK && data != null && data.getBooleanExtra(HelperStatusNavigationController.EXTRA_UPDATE_MAP, false)) {
                mMap?.cameraPosition?.target?.also {
                    presenter.targetUpdated(it)
                    mMap?.projection?.visibleRegion?.latLngBounds?.let { bounds ->
                        presenter.getOffers(bounds)
                    }
                }
            }
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        presenter.onMapReady()
    }

    /**
     * The search input is always cleared. Everything else is skipped when the map is not ready
     * yet.
     */
    override fun initMap(target: LatLng) {
        findViewById<ReadOnlyInput>(R.id.search_form_departure_input).setText("")
        this.mMap?.let { map ->
            if (geolocationController.checkPermissions()) {
                mMap?.isMyLocationEnabled = true
                mMap?.uiSettings?.isMyLocationButtonEnabled = false
            }

            // Untagged markers are clusters: zoom in; tagged ones are single pins
            map.setOnMarkerClickListener {
                if (it.tag == null) {
                    // Zooms two levels into a cluster. For example, tapping a cluster at zoom 6.5
                    // animates to 8.5, centred on that cluster.
                    animateMapToPosition(map, LatLng(
                        it.position.latitude,
                        it.position.longitude
                    ), map.cameraPosition.zoom + 2)
                } else {
                    // Assumes every tagged marker carries a PinUser.
                    val pinUser = it.tag as PinUser
                    presenter.onMapPinClicked(pinUser.helper, pinUser.comment)
                }
                // Returning true consumes the tap, so the map does not apply its default marker
                // behaviour of centring and opening an info window.
                true
            }

            // Puts back an address saved by an earlier search and hides the headline. A location
            // without an address leaves the input empty.
            publicationFlowController.publicationFlowData.searchedLocationData?.also {
                it.address?.also { text ->
                    findViewById<ReadOnlyInput>(R.id.search_form_departure_input).setText(text)
                    findViewById<VoiceWidget>(R.id.view_map_search_headline).visibility = View.GONE
                }
            }

            map.moveCamera(CameraUpdateFactory.newLatLngZoom(target, globalZoom))

            Handler().post {
                map.projection?.visibleRegion?.latLngBounds?.let { bounds ->
                    presenter.getOffers(bounds)
                }
            }

            // Each move callback posts its own action, delayed by 500 ms, that shows the
            // search-area button with the secondary style. A drag therefore queues many of these
            // actions, and they all set the same state.
            map.setOnCameraMoveListener {
                if (!isLoadingNewResultsForMapMove)
                    findViewById<ProgressButton>(R.id.search_area_button).postDelayed({
                        findViewById<ProgressButton>(R.id.search_area_button).visibility = View.VISIBLE
                        findViewById<ProgressButton>(R.id.search_area_button)
                            .setBackgroundResource(R.drawable.secondary_button_selector)
                    }, 500)
            }
        }
    }

    // Initial map center by country, France otherwise
    private fun mapLocaleToCoordinates(locale: Locale): LatLng {
        // Matches on the two-letter country code. A locale without a country, such as plain "en",
        // has an empty code and falls to the default center.
        return when (locale.country) {
            "IT" -> LatLng(41.9028, 12.4964)
            "DE" -> LatLng(52.52, 13.405)
            "ES" -> LatLng(40.416775, -3.70379)
            "PL" -> LatLng(52.2297, 21.0122)
            "RU" -> LatLng(55.7558, 37.6173)
            "UA" -> LatLng(50.4501, 30.5234)
            "BE" -> LatLng(50.8503, 4.3517)
            "GB" -> LatLng(51.5074, -0.1278)
            "BR" -> LatLng(-23.550520, -46.633308)
            else -> LatLng(46.2276, 2.2137)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the presenter after the activity is gone.
        presenter.unbind()
    }

    companion object {
        /**
         * Request code that onRequestPermissionsResult accepts.
         */
        const val PERMISSION_ID = 44
    }
}
