/*
 * Declares, inside SuccessActivity's Koin scope, factories that build a new instance of each of
 * the two navigation controllers the activity injects, each from a dependency resolved with get().
 */
package com.syleto.blablasolidarityshopping.success

import com.syleto.blablasolidarityshopping.NavigationController
import com.syleto.blablasolidarityshopping.ActivityNavigationController
import com.syleto.blablasolidarityshopping.helperstatus.HelperStatusNavigationController
import org.koin.dsl.module

val successModule = module {
    scope<SuccessActivity> {
        factory<NavigationController> { ActivityNavigationController(get()) }
        factory { HelperStatusNavigationController(get()) }
    }
}
