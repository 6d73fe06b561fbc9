/*
 * Declares what Koin supplies inside the scope of each AddAddressActivity.
 */
package com.syleto.blablasolidarityshopping.addaddress

import android.app.Activity
import com.syleto.blablasolidarityshopping.ActivityNavigationController
import com.syleto.blablasolidarityshopping.GeolocationController
import com.syleto.blablasolidarityshopping.NavigationController
import org.koin.dsl.module

val addAddressModule = module {
    scope<AddAddressActivity> {
        // A factory gives a new navigation controller on each request, built around the Activity
        // resolved in this scope.
        factory<NavigationController> { ActivityNavigationController(get<Activity>()) }
        factory { GeolocationController() }
    }
}
