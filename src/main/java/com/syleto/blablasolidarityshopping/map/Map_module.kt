/*
 * Declares the Koin definitions for the map screen, all inside a scope keyed to MapActivity. Every
 * entry is a factory, so each injection builds a fresh instance and nothing is shared between
 * consumers. The presenter gets its UI from the caller as an injection parameter, while every
 * other constructor argument is resolved by type through get().
 */
package com.syleto.blablasolidarityshopping.map

import com.syleto.blablasolidarityshopping.ActivityNavigationController
import com.syleto.blablasolidarityshopping.GeolocationController
import com.syleto.blablasolidarityshopping.NavigationController
import com.syleto.blablasolidarityshopping.helperstatus.HelperStatusNavigationController
import com.syleto.blablasolidarityshopping.repository.offer.OfferRepository
import com.syleto.blablasolidarityshopping.repository.offer.OfferRepositoryImpl
import com.syleto.blablasolidarityshopping.repository.user.UserRepository
import com.syleto.blablasolidarityshopping.repository.user.UserRepositoryImpl
import com.syleto.blablasolidarityshopping.util.error.ErrorController
import com.syleto.blablasolidarityshopping.util.error.ErrorControllerImpl
import com.syleto.blablasolidarityshopping.util.error.FeedbackMessageProvider
import com.syleto.blablasolidarityshopping.util.error.FeedbackMessageProviderImpl
import org.koin.core.qualifier.named
import org.koin.dsl.module

val mapModule = module {

    // These definitions resolve only through a scope created for MapActivity, not from the root
    // container.
    scope(named<MapActivity>()) {

        // Declaring the interface type means that requests for NavigationController receive an
        // ActivityNavigationController.
        factory<NavigationController> {
            ActivityNavigationController(get())
        }

        factory {
            GeolocationController()
        }

        factory {
            HelperStatusNavigationController(get())
        }

        factory<FeedbackMessageProvider> {
            FeedbackMessageProviderImpl(get())
        }

        factory<ErrorController> {
            ErrorControllerImpl(get(), get(), get(), get())
        }

        factory<OfferRepository> {
            OfferRepositoryImpl(get(), get(), get())
        }

        factory<UserRepository> {
            UserRepositoryImpl(get(), get(), get())
        }

        // The caller must pass the UI, for example with parametersOf(this), because the lambda
        // destructures it; the other five arguments are resolved by type.
        factory<MapContract.Presenter> { (ui: MapContract.UI) ->
            MapPresenter(ui, get(), get(), get(), get(), get())
        }
    }
}
