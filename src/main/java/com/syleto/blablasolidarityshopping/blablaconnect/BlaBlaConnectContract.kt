/*
 * Defines the two-way contract between the sign-in screen and its presenter: the screen hands each
 * connect result over, and the presenter answers with failure, success or a webview retry.
 */
package com.syleto.blablasolidarityshopping.blablaconnect

import com.syleto.blablasolidarityshopping.blablaconnect.model.BlablaConnectResult
import com.syleto.blablasolidarityshopping.blablaconnect.model.BlablacarUser

interface BlaBlaConnectContract {

    interface UI {
        fun displayLoginFailedMessage()
        fun continueWithLoginSuccessful(user: BlablacarUser)
        fun attemptWebViewLogin()
    }

    interface Presenter {
        fun handleBlablaConnectResult(blablaConnectResult: BlablaConnectResult)
    }
}
