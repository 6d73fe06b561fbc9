/*
 * Wires the helper profile screen's presenter and its collaborators for Koin, inside a scope tied
 * to HelperProfileActivity. Every definition is a factory, so each lookup builds a fresh instance.
 * The presenter draws navigation, error handling and the contact repository from this same scope.
 * ConnectivityHelper, StringsProvider, Gson and ContactDataSource are not declared here, so
 * resolving them relies on another loaded module.
 */
package com.syleto.blablasolidarityshopping.helperprofile

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import com.syleto.blablasolidarityshopping.ActivityNavigationController
import com.syleto.blablasolidarityshopping.NavigationController
import com.syleto.blablasolidarityshopping.repository.contact.ContactDataSource
import com.syleto.blablasolidarityshopping.repository.contact.ContactRepository
import com.syleto.blablasolidarityshopping.repository.contact.ContactRepositoryImpl
import com.syleto.blablasolidarityshopping.util.StringsProvider
import com.syleto.blablasolidarityshopping.util.error.ErrorController
import com.syleto.blablasolidarityshopping.util.error.ErrorControllerImpl
import com.syleto.blablasolidarityshopping.util.error.FeedbackMessageProvider
import com.syleto.blablasolidarityshopping.util.error.FeedbackMessageProviderImpl
import com.syleto.blablasolidarityshopping.util.network.ConnectivityHelper
import com.google.gson.Gson
import org.koin.dsl.module

val helperProfileModule = module {
    scope<HelperProfileActivity> {
        // This factory and the next both need the activity to be resolvable from this scope.
        factory<NavigationController> { ActivityNavigationController(get<Activity>()) }
        factory<FeedbackMessageProvider> { FeedbackMessageProviderImpl(get<AppCompatActivity>()) }
        factory<ErrorController> {
            ErrorControllerImpl(
                get<FeedbackMessageProvider>(),
                get<ConnectivityHelper>(),
                get<StringsProvider>(),
                get<Gson>()
            )
        }
        factory<ContactRepository> { ContactRepositoryImpl(get<ContactDataSource>()) }

        // The UI is not taken from the container, so callers must supply it as an injection
        // parameter, such as parametersOf(this); without it, reading the parameter fails.
        factory<HelperProfileContract.Presenter> { (ui: HelperProfileContract.UI) ->
            HelperProfilePresenter(ui, get<NavigationController>(), get<ErrorController>(), get<ContactRepository>())
        }
    }

}
