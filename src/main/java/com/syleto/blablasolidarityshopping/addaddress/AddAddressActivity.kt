/*
 * Shows the add-address screen: a back arrow, a title and a read-only address input. Tapping the
 * input opens SearchAddressActivity and passes on the extras this activity was started with, so
 * the search screen gets the same launch data. The dependencies come from the activity's Koin
 * lifecycle scope, and the scoped definitions for this activity are in addAddressModule.
 */
package com.syleto.blablasolidarityshopping.addaddress

import android.os.Bundle
import android.view.View
import com.syleto.blablasolidarityshopping.GeolocationController
import com.syleto.blablasolidarityshopping.NavigationController
import com.syleto.blablasolidarityshopping.PublicationFlowController
import com.syleto.blablasolidarityshopping.R
import com.syleto.blablasolidarityshopping.seachaddress.SearchAddressActivity
import com.syleto.blablasolidarityshopping.util.sharedPrefs.EncryptedSharedPreferences
import com.syleto.pixar.PixarActivity
import com.syleto.pixar.widget.input.ReadOnlyInput
import com.syleto.pixar.widget.topbar.TopBar
import com.syleto.pixar.widget.voice.VoiceWidget
import org.koin.androidx.scope.lifecycleScope

class AddAddressActivity : PixarActivity() {
    /**
     * Each property is resolved lazily on first access, so no lookup happens before onCreate uses
     * it.
     */
    val navigationController: NavigationController by lifecycleScope.inject()
    val publicationFlowController: PublicationFlowController by lifecycleScope.inject()
    val geolocationController: GeolocationController by lifecycleScope.inject()
    val sharedPreferences: EncryptedSharedPreferences by lifecycleScope.inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_address)

        // This runs with this activity before any view is set up; the controller is a scope
        // factory, so the property holds its own instance.
        geolocationController.init(this)
        // The left arrow calls onBackPressed, so it leaves the screen the same way the system back
        // button does.
        findViewById<TopBar>(R.id.topbar).setLeftItems(
            listOf(
                TopBar.TopBarItem.TopBarIcon(
                    R.drawable.ic_arrow_left_blue,
                    TopBar.ItemSize.MEDIUM,
                    View.OnClickListener { onBackPressed() }
                )
            )
        )
        findViewById<VoiceWidget>(R.id.add_address_title).setText(resources.getString(R.string.location_title))
        findViewById<ReadOnlyInput>(R.id.search_form_departure_input).setHint(resources.getString(R.string.location_hint))
        findViewById<ReadOnlyInput>(R.id.search_form_departure_input).setOnClickListener {
            // The extras are passed unchanged; if this activity was launched without extras,
            // intent.extras is null and null is forwarded.
            navigationController.startActivity(SearchAddressActivity::class, this@AddAddressActivity.intent.extras)
        }
    }
}
