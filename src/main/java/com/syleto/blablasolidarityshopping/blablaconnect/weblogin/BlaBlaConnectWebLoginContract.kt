/*
 * Splits the web login screen into a presenter that takes the session from the web page and a UI
 * that shows loading and the final outcomes.
 */
package com.syleto.blablasolidarityshopping.blablaconnect.weblogin

import com.syleto.blablasolidarityshopping.blablaconnect.model.BlablacarUser
import com.syleto.blablasolidarityshopping.repository.authent.Session
import kotlinx.coroutines.Job

interface BlaBlaConnectWebLoginContract {
    interface Presenter {
        fun onTokenAvailable(session: Session): Job
    }

    interface UI {
        fun showLoadingState()
        fun hideLoadingState()
        fun onConnectionFailed()
        fun onUserAuthenticated(blablacarUser: BlablacarUser)
    }
}
