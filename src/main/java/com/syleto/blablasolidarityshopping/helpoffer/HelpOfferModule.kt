package com.syleto.blablasolidarityshopping.helpoffer

import com.syleto.blablasolidarityshopping.ActivityNavigationController
import com.syleto.blablasolidarityshopping.NavigationController
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * This module must be loaded into Koin, or the activity's lifecycleScope cannot resolve a
 * presenter.
 */
val helpOfferModule = module {
    // Create a scope for this screen
    scope(named<HelpOfferActivity>()) {
        // Factories give a new instance on every request, and get() supplies the scoped activity.
        factory<NavigationController> {
            // Give the current activity (known by Koin) to its dependency
            ActivityNavigationController(get())
        }
        // Tell to Koin to create the presenter
        factory<HelpOfferContract.Presenter> { (screen: HelpOfferContract.UI) ->
            // Get the dependency of the presenter, in this case a navigator
            val navigationController = get<NavigationController>()
            // Give all its dependencies
            HelpOfferPresenter(screen, navigationController)
        }
    }
}
