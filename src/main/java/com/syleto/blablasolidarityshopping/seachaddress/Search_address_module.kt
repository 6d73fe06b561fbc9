/*
 * Registers the dependencies of the address search screen in a Koin module, all inside a scope
 * qualified by SearchAddressActivity. Apart from the token holder, every binding is a factory, so
 * each lookup builds a new instance. Constructor arguments come from get() calls that Koin
 * resolves by type, from this scope or from definitions outside it.
 */
package com.syleto.blablasolidarityshopping.seachaddress

import com.syleto.blablasolidarityshopping.ActivityNavigationController
import com.syleto.blablasolidarityshopping.GeolocationController
import com.syleto.blablasolidarityshopping.NavigationController
import com.syleto.blablasolidarityshopping.helperstatus.HelperStatusNavigationController
import com.syleto.blablasolidarityshopping.repository.address.AddressRepository
import com.syleto.blablasolidarityshopping.repository.address.AddressRepositoryImpl
import com.syleto.blablasolidarityshopping.repository.address.AppAutocompleteSessionTokenHolder
import com.syleto.blablasolidarityshopping.repository.address.AutocompleteSessionTokenHolder
import com.syleto.blablasolidarityshopping.repository.user.UserRepository
import com.syleto.blablasolidarityshopping.repository.user.UserRepositoryImpl
import com.syleto.blablasolidarityshopping.util.error.ErrorController
import com.syleto.blablasolidarityshopping.util.error.ErrorControllerImpl
import com.syleto.blablasolidarityshopping.util.error.FeedbackMessageProvider
import com.syleto.blablasolidarityshopping.util.error.FeedbackMessageProviderImpl
import org.koin.core.qualifier.named
import org.koin.dsl.module

val searchAddressModule = module {
    // These definitions resolve only through a scope created under this qualifier, so lookups made
    // outside such a scope cannot reach them.
    scope(named<SearchAddressActivity>()) {
        factory<NavigationController> { ActivityNavigationController(get()) }
        factory { GeolocationController() }
        factory<FeedbackMessageProvider> { FeedbackMessageProviderImpl(get()) }
        factory<ErrorController> { ErrorControllerImpl(get(), get(), get(), get()) }
        // One token holder per screen, shared by the repository and the presenter that releases it.
        scoped<AutocompleteSessionTokenHolder> { AppAutocompleteSessionTokenHolder() }
        factory { HelperStatusNavigationController(get()) }
        factory<AddressRepository> { AddressRepositoryImpl(get(), get()) }
        factory<UserRepository> { UserRepositoryImpl(get(), get(), get()) }
        // The UI must be passed as a parameter at lookup; Koin resolves the other six constructor
        // arguments by type.
        factory<SearchAddressContract.Presenter> { (ui: SearchAddressContract.UI) ->
            SearchAddressPresenter(
                ui, get(), get(), get(), get(), get(), get())
        }
    }
}
