/*
 * Binds the landing screen's Koin factories inside a LandingActivity scope, so each injection
 * builds a new instance from that activity's scope.
 */
package com.syleto.blablasolidarityshopping.landing

import com.syleto.blablasolidarityshopping.ActivityNavigationController
import com.syleto.blablasolidarityshopping.NavigationController
import com.syleto.blablasolidarityshopping.benefits.BenefitsNavigationController
import com.syleto.blablasolidarityshopping.util.sharedPrefs.EncryptedSharedPreferences
import org.koin.dsl.module

val landingModule = module {
    scope<LandingActivity> {
        factory<NavigationController> { ActivityNavigationController(get()) }
        factory { BenefitsNavigationController(get()) }
        // The UI arrives as the injection parameter, passed by LandingActivity as itself, and the
        // two bare get() calls resolve by type to the navigation factories above.
        factory { (screen: LandingContract.UI) ->
            LandingPresenter(
                screen,
                get(),
                get(),
                get<EncryptedSharedPreferences>()
            ) as LandingContract.Presenter
        }
    }
}
