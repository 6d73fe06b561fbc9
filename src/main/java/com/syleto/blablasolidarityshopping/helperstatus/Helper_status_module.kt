/*
 * Declares Koin definitions for the helper status screen inside a scope bound to
 * HelperStatusActivity. Every entry is a factory, so each request builds a fresh instance; the
 * presenter entry needs its UI passed in by the caller.
 */
package com.syleto.blablasolidarityshopping.helperstatus

import android.app.Activity
import com.syleto.blablasolidarityshopping.ActivityNavigationController
import com.syleto.blablasolidarityshopping.NavigationController
import com.syleto.blablasolidarityshopping.repository.offer.OfferRepository
import com.syleto.blablasolidarityshopping.repository.offer.OfferRepositoryImpl
import com.syleto.blablasolidarityshopping.util.BrowserController
import com.syleto.blablasolidarityshopping.util.BrowserControllerImpl
import com.syleto.blablasolidarityshopping.util.error.ErrorController
import com.syleto.blablasolidarityshopping.util.error.ErrorControllerImpl
import com.syleto.blablasolidarityshopping.util.error.FeedbackMessageProvider
import com.syleto.blablasolidarityshopping.util.error.FeedbackMessageProviderImpl
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module

val helperStatusModule = module {
    scope<HelperStatusActivity> {

        // The Activity is resolved from the scope, so navigation runs against the scoped activity
        // instance.
        factory<NavigationController> { ActivityNavigationController(get<Activity>()) }
        factory<BrowserController> { BrowserControllerImpl(get()) }
        factory<FeedbackMessageProvider> { FeedbackMessageProviderImpl(get()) }
        factory<ErrorController> { ErrorControllerImpl(get(), get(), get(), get()) }
        factory<OfferRepository> { OfferRepositoryImpl(get(), get(), get()) }
        // The UI arrives as a destructured injection parameter, so resolving the presenter without
        // supplying it fails; resources come from the application rather than the activity.
        factory<HelperStatusContract.Presenter> { (ui: HelperStatusContract.UI) ->
            HelperStatusPresenter(ui, get(), get(), get(), get(), androidApplication().resources, get(), get())
        }
    }
}
