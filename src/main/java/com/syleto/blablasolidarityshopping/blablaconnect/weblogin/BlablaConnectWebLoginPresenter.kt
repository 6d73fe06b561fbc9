/*
 * Takes a session captured from the web login, stores it through the session provider,
 * authenticates the user, and reports the outcome to the view. Work runs in a scope built from a
 * presenter-owned job plus the IO dispatcher, so only the view callbacks switch to the main
 * thread.
 */
package com.syleto.blablasolidarityshopping.blablaconnect.weblogin

import com.syleto.blablasolidarityshopping.repository.Results
import com.syleto.blablasolidarityshopping.repository.authent.Session
import com.syleto.blablasolidarityshopping.repository.user.UserRepository
import com.syleto.blablasolidarityshopping.util.SessionProvider
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class BlablaConnectWebLoginPresenter(
    private val view: BlaBlaConnectWebLoginContract.UI,
    private val sessionProvider: SessionProvider,
    private val userRepository: UserRepository
) : BlaBlaConnectWebLoginContract.Presenter, CoroutineScope {

    private val job: CompletableJob = Job()

    override val coroutineContext: CoroutineContext = job + Dispatchers.IO

    /**
     * The session is stored before authentication starts, and the edge flag is always false on
     * this path.
     */
    override fun onTokenAvailable(session: Session) = launch {
        sessionProvider.putSession(session, isEdge = false)
        val authentication = userRepository.authenticateUser()

        // A Results value that is neither Success nor Failure leaves the view untouched.
        withContext(Dispatchers.Main) {
            if (authentication is Results.Success) {
                view.onUserAuthenticated(authentication.result.user)
            } else {
                if (authentication is Results.Failure) {
                    view.onConnectionFailed()
                }
            }
        }
    }
}
