/*
 * Lets the user pick an address, either from typed autocomplete suggestions or from the device's
 * last known location. Koin injects the presenter with this activity as its UI, and the presenter
 * then pushes a text watcher, suggestion lists, or the current-location option back through the UI
 * methods. A chosen location arrives at onLocationDataAvailable, either from the presenter
 * contract or from the geolocation controller. The intent extras then decide whether the user is
 * updated, a result is returned to the caller, or the flow continues to PhoneActivity.
 */
package com.syleto.blablasolidarityshopping.seachaddress

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.recyclerview.widget.DividerItemDecoration

import com.syleto.blablasolidarityshopping.ActivityNavigationController
import com.syleto.blablasolidarityshopping.GeolocationController
import com.syleto.blablasolidarityshopping.GeolocationView
import com.syleto.blablasolidarityshopping.NavigationController
import com.syleto.blablasolidarityshopping.PublicationFlowController
import com.syleto.blablasolidarityshopping.R
import com.syleto.blablasolidarityshopping.model.AutocompleteAddress
import com.syleto.blablasolidarityshopping.phone.PhoneActivity
import com.syleto.blablasolidarityshopping.seachaddress.model.LocationData
import com.syleto.pixar.PixarActivity

import kotlinx.android.synthetic.main.activity_search_address.*

import org.koin.androidx.scope.lifecycleScope
import org.koin.core.parameter.parametersOf

class SearchAddressActivity : PixarActivity(),
  SearchAddressContract.UI,
  GeolocationView {

    /**
     * parametersOf(this) gives the presenter this activity as its UI, so its callbacks reach the
     * methods below.
     */
    val presenter: SearchAddressContract.Presenter by lifecycleScope.inject { parametersOf(this) }
    val publicationFlowController: PublicationFlowController by lifecycleScope.inject()
    val navigationController: NavigationController by lifecycleScope.inject()
    val geolocationController: GeolocationController by lifecycleScope.inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_address)
        // Called after setContentView because the presenter may call back into bindTextWatcher or
        // the display methods, and those use the inflated views.
        presenter.onScreenStart()

        search_address_input.hint = resources.getString(R.string.location_hint)
        search_address_input.setSingleLine(true)
        search_address_input.setStartIconImageResource(R.drawable.ic_chevron_left)
        search_address_input.setStartIconVisibility(View.VISIBLE)
        search_address_input.requestFocus()

        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(search_address_input, InputMethodManager.HIDE_IMPLICIT_ONLY)

        val dividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        address_recycler_view.addItemDecoration(dividerItemDecoration)

        // The controller is set up and given this view before the click listener exists, so a tap
        // can only reach a ready controller.
        geolocationController.init(this)
        geolocationController.setGeolocationView(this)

        current_location_item.setOnClickListener {
            geolocationController.getLastLocation()
        }
    }

    override fun bindTextWatcher(watcher: TextWatcher) {
        search_address_input.addTextChangedListener(watcher)
    }

    /**
     * Each new list replaces the adapter and hides the current-location option, because
     * suggestions and that option are never shown together.
     */
    override fun displayAddresses(addresses: List<AutocompleteAddress>) {
        current_location_group.visibility = View.GONE
        address_recycler_view.adapter = AddressAdapter(addresses) {
            presenter.onAddressSelected(it)
        }
    }

    /**
     * Removing the adapter clears any old suggestions before the current-location option is shown
     * again.
     */
    override fun displayCurrentLocation() {
        address_recycler_view.adapter = null
        current_location_group.visibility = View.VISIBLE
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {

        // Only the PERMISSION_ID request is handled. The location is fetched again only if the
        // first permission in the result was granted. An empty result, such as after a cancelled
        // request, is ignored.
        when (requestCode) {
            PERMISSION_ID -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    geolocationController.getLastLocation()
                }
            }
            else -> {
                // Do nothing in this specific case
            }
        }
    }

    /**
     * The flags are checked in order, so CHANGE_ADDRESS wins even when ORIGIN is ORIGIN_MAP. For
     * example, with ORIGIN_MAP and both BECOME_HELPER and SIMPLE_LOGIN false, the location is
     * stored as the searched location, returned under LOCATION_RESULT with RESULT_OK, and the
     * screen finishes. If either flag is true, or the origin is not the map, the user flow
     * continues instead.
     */
    override fun onLocationDataAvailable(locationData: LocationData) {
        val locationOrigin = intent.getStringExtra(ActivityNavigationController.ORIGIN)
        val becomeHelper = intent.getBooleanExtra(ActivityNavigationController.BECOME_HELPER, false)
        val changeAddress = intent.getBooleanExtra(ActivityNavigationController.CHANGE_ADDRESS, false)
        val simpleLogin = intent.getBooleanExtra(ActivityNavigationController.SIMPLE_LOGIN, false)

        when {
            changeAddress -> {
                presenter.updateUser(locationData)
                publicationFlowController.getPublicationFlowData().userProfileLocationData = locationData
            }
            locationOrigin == ActivityNavigationController.ORIGIN_MAP ->
                if (!becomeHelper && !simpleLogin) {
                    publicationFlowController.getPublicationFlowData()
                      .searchedLocationData = locationData
                    setResult(
                        Activity.RESULT_OK,
                        Intent().putExtra(
                            LOCATION_RESULT,
                            locationData
                        )
                    )
                    finish()
                } else {
                    continueUserFlowForLocationData(locationData)
                }
            else -> continueUserFlowForLocationData(locationData)
        }

    }

    /**
     * The incoming extras are forwarded unchanged, so PhoneActivity sees the same origin and flags
     * that this screen received.
     */
    private fun continueUserFlowForLocationData(locationData: LocationData) {
        publicationFlowController.getPublicationFlowData().userProfileLocationData = locationData
        navigationController.startActivity(PhoneActivity::class, intent.extras)
    }

    /**
     * PERMISSION_ID must equal the request code used when asking for location permission. Callers
     * read the returned LocationData under LOCATION_RESULT.
     */
    companion object {
        const val PERMISSION_ID = 42
        const val LOCATION_RESULT = "location_result"
    }
}
