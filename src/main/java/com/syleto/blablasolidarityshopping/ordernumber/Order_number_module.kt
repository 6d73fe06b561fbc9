/*
 * Registers in Koin the objects an OrderNumberActivity needs, bound only inside that activity's
 * scope, so they resolve only while that scope is open. Every binding is a factory, so each
 * request builds a fresh instance. The presenter's dependencies come from the other bindings here
 * or from modules loaded beside this one.
 */
package com.syleto.blablasolidarityshopping.ordernumber

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import com.syleto.blablasolidarityshopping.ActivityNavigationController
import com.syleto.blablasolidarityshopping.NavigationController
import com.syleto.blablasolidarityshopping.repository.contact.ContactRepository
import com.syleto.blablasolidarityshopping.repository.contact.ContactRepositoryImpl
import com.syleto.blablasolidarityshopping.util.error.ErrorController
import com.syleto.blablasolidarityshopping.util.error.ErrorControllerImpl
import com.syleto.blablasolidarityshopping.util.error.FeedbackMessageProvider
import com.syleto.blablasolidarityshopping.util.error.FeedbackMessageProviderImpl
import org.koin.dsl.module

val orderNumberModule = module {

    // The Activity and AppCompatActivity requested below must be resolvable within this scope.
    scope<OrderNumberActivity> {
        factory<NavigationController> { ActivityNavigationController(get<Activity>()) }
        factory<FeedbackMessageProvider> { FeedbackMessageProviderImpl(get<AppCompatActivity>()) }
        // The four constructor arguments are resolved by type, so each one needs a matching
        // binding or resolution fails.
        factory<ErrorController> { ErrorControllerImpl(get(), get(), get(), get()) }
        factory<ContactRepository> { ContactRepositoryImpl(get()) }
        // The caller passes the UI as an injection parameter, and Koin resolves the two remaining
        // presenter arguments by type.
        factory<OrderNumberContract.Presenter> { (ui: OrderNumberContract.UI) ->
            OrderNumberPresenter(ui, get(), get())
        }
    }
}
