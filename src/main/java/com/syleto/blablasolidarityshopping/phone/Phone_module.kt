/*
 * Declares a Koin module for the phone screen, whose definitions are built fresh on each request
 * with constructor arguments resolved by type through get().
 */
package com.syleto.blablasolidarityshopping.phone

import com.syleto.blablasolidarityshopping.ActivityNavigationController
import com.syleto.blablasolidarityshopping.NavigationController
import com.syleto.blablasolidarityshopping.helperstatus.HelperStatusNavigationController
import com.syleto.blablasolidarityshopping.repository.contact.ContactRepository
import com.syleto.blablasolidarityshopping.repository.contact.ContactRepositoryImpl
import com.syleto.blablasolidarityshopping.repository.user.UserRepository
import com.syleto.blablasolidarityshopping.repository.user.UserRepositoryImpl
import com.syleto.blablasolidarityshopping.util.error.ErrorController
import com.syleto.blablasolidarityshopping.util.error.ErrorControllerImpl
import com.syleto.blablasolidarityshopping.util.error.FeedbackMessageProvider
import com.syleto.blablasolidarityshopping.util.error.FeedbackMessageProviderImpl
import org.koin.dsl.module

val phoneModule = module {
    // These definitions resolve only through a scope tied to a PhoneActivity, so injecting them
    // outside that scope fails.
    scope<PhoneActivity> {
        factory<NavigationController> { ActivityNavigationController(get()) }
        factory<ContactRepository> { ContactRepositoryImpl(get()) }
        // Each get() resolves its argument by type, so every needed type must be defined here or
        // in another loaded module.
        factory<UserRepository> { UserRepositoryImpl(get(), get(), get()) }
        factory<HelperStatusNavigationController> { HelperStatusNavigationController(get()) }
        factory<FeedbackMessageProvider> { FeedbackMessageProviderImpl(get()) }
        factory<ErrorController> { ErrorControllerImpl(get(), get(), get(), get()) }
        // The UI cannot be resolved by type, so callers must pass it as a parameter, for example
        // parametersOf(view); the other nine arguments are resolved by type.
        factory<PhoneContract.Presenter> { (ui: PhoneContract.UI) ->
            PhonePresenter(ui, get(), get(), get(), get(), get(), get(), get(), get(), get())
        }
    }
}
