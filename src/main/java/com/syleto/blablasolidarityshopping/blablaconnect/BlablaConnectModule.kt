/*
 * Wires the dependencies for the two connect activities with Koin, each in its own activity scope,
 * so they resolve only while that activity's scope is open. Every definition is a factory, so each
 * get() builds a fresh object. Presenters take their UI as a runtime parameter, and other
 * collaborators resolve from the scope or its parents.
 */
package com.syleto.blablasolidarityshopping.blablaconnect

import com.syleto.blablasolidarityshopping.ActivityNavigationController
import com.syleto.blablasolidarityshopping.NavigationController
import com.syleto.blablasolidarityshopping.blablaconnect.weblogin.BlaBlaConnectWebLoginActivity
import com.syleto.blablasolidarityshopping.blablaconnect.weblogin.BlaBlaConnectWebLoginContract
import com.syleto.blablasolidarityshopping.blablaconnect.weblogin.BlablaConnectWebLoginPresenter
import com.syleto.blablasolidarityshopping.repository.user.UserRepository
import com.syleto.blablasolidarityshopping.repository.user.UserRepositoryImpl
import com.syleto.blablasolidarityshopping.util.BrowserController
import com.syleto.blablasolidarityshopping.util.BrowserControllerImpl
import org.koin.dsl.module

val blablaConnectModule = module {

    scope<BlaBlaConnectActivity> {

        // Uses the NavigationController declared below; declaration order doesn't matter because
        // lookup happens at get() time.
        factory<BrowserController> { BrowserControllerImpl(navigationController = get()) }

        factory { BlaBlaConnectNavigator(navigationController = get()) }

        factory<NavigationController> { ActivityNavigationController(activity = get()) }

        factory<UserRepository> {
            UserRepositoryImpl(
                blablahelpAuthEndpoint = get(),
                sessionProvider = get(),
                userProvider = get()
            )
        }

        // The caller must pass the UI with parametersOf, or the destructuring fails when the
        // presenter is resolved.
        factory<BlaBlaConnectContract.Presenter> { (ui: BlaBlaConnectContract.UI) ->
            BlablaConnectPresenter(
                blablaConnectView = ui,
                sessionProvider = get(),
                userRepository = get(),
                userProvider = get()
            )
        }
    }

    scope<BlaBlaConnectWebLoginActivity> {

        // Declared again because definitions in one activity scope aren't visible from the other,
        // sibling scope.
        factory<NavigationController> { ActivityNavigationController(activity = get()) }

        factory<UserRepository> {
            UserRepositoryImpl(
                blablahelpAuthEndpoint = get(),
                sessionProvider = get(),
                userProvider = get()
            )
        }

        factory<BlaBlaConnectWebLoginContract.Presenter> { (ui: BlaBlaConnectWebLoginContract.UI) ->
            BlablaConnectWebLoginPresenter(
                view = ui,
                sessionProvider = get(),
                userRepository = get()
            )
        }

    }

}
