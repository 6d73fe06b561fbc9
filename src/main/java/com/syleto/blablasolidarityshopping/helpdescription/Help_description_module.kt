/*
 * Koin module that wires the help description screen; each binding lives in the
 * HelpDescriptionActivity scope as a factory, so each lookup builds a new instance. The presenter
 * receives the screen at lookup time and takes its repository and error controller from this
 * scope.
 */
package com.syleto.blablasolidarityshopping.helpdescription

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import com.syleto.blablasolidarityshopping.ActivityNavigationController
import com.syleto.blablasolidarityshopping.NavigationController
import com.syleto.blablasolidarityshopping.repository.offer.OfferDataSource
import com.syleto.blablasolidarityshopping.repository.offer.OfferRepository
import com.syleto.blablasolidarityshopping.repository.offer.OfferRepositoryImpl
import com.syleto.blablasolidarityshopping.util.StringsProvider
import com.syleto.blablasolidarityshopping.util.UserProvider
import com.syleto.blablasolidarityshopping.util.error.ErrorController
import com.syleto.blablasolidarityshopping.util.error.ErrorControllerImpl
import com.syleto.blablasolidarityshopping.util.error.FeedbackMessageProvider
import com.syleto.blablasolidarityshopping.util.error.FeedbackMessageProviderImpl
import com.syleto.blablasolidarityshopping.util.network.ConnectivityHelper
import com.google.gson.Gson
import org.koin.dsl.module

val helpDescriptionModule = module {
    scope<HelpDescriptionActivity> {
        // Activity, AppCompatActivity, ConnectivityHelper, StringsProvider, Gson, OfferDataSource
        // and UserProvider are not bound in this module and must be resolvable from elsewhere.
        factory<NavigationController> { ActivityNavigationController(get<Activity>()) }
        factory<FeedbackMessageProvider> { FeedbackMessageProviderImpl(get<AppCompatActivity>()) }
        factory<ErrorController> {
            ErrorControllerImpl(get<FeedbackMessageProvider>(), get<ConnectivityHelper>(), get<StringsProvider>(), get<Gson>())
        }
        // Because factories are not shared, the repository gets its own ErrorController instance,
        // distinct from the presenter's.
        factory<OfferRepository> { OfferRepositoryImpl(get<OfferDataSource>(), get<ErrorController>(), get<UserProvider>()) }
        // Callers pass the UI with parametersOf; the two get() calls resolve by constructor
        // parameter type, OfferRepository then ErrorController.
        factory<HelpDescriptionContract.Presenter> { (screen: HelpDescriptionContract.UI) ->
            HelpDescriptionPresenter(screen, get(), get())
        }
    }
}
