package com.syleto.blablasolidarityshopping.blablaconnect

import com.syleto.blablasolidarityshopping.blablaconnect.model.BlablaConnectResult
import com.syleto.blablasolidarityshopping.repository.Results
import com.syleto.blablasolidarityshopping.repository.authent.Session
import com.syleto.blablasolidarityshopping.repository.user.UserRepository
import com.syleto.blablasolidarityshopping.util.SessionProvider
import com.syleto.blablasolidarityshopping.util.UserProvider
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BlablaConnectPresenter(
        internal val blablaConnectView: BlaBlaConnectContract.UI,
        internal val sessionProvider: SessionProvider,
        internal val userRepository: UserRepository,
        private val userProvider: UserProvider)
    : BlaBlaConnectContract.Presenter, CoroutineScope {

    private val job: CompletableJob = Job()

    /**
     * Launched work runs on the IO pool under job, so cancelling job stops every coroutine started
     * here.
     */
    override val coroutineContext: CoroutineContext = job + Dispatchers.IO


    /**
     * The when covers every subtype of the sealed result, so a new subtype fails to compile until
     * it is handled here.
     */
    override fun handleBlablaConnectResult(result: BlablaConnectResult) { when (result) {
        is BlablaConnectResult.LoginSuccess -> {
            blablaConnectView.continueWithLoginSuccessful(result.blablacarUser)
        }

        is BlablaConnectResult.LoginFailed -> {
            blablaConnectView.displayLoginFailedMessage()
        }

        is BlablaConnectResult.AppTokenAvailable -> {
            // This returns at once; the outcome reaches the view later, from the launched
            // coroutine.
            onTokenAvailable(result.blablacarAccessToken)
        }

        is BlablaConnectResult.AppTokenNotAvailable -> {
            blablaConnectView.displayLoginFailedMessage()
        }

        is BlablaConnectResult.Unknown -> {
            // unknown result, nothing to do
        }
    }
    }

    // store a session with the token and try to authenticate the user with it,
    // falling back to the web view login on failure
    fun onTokenAvailable(token: String) = launch {
        // We need to store this "fake" session so all our components will be able to retrieve it.
        sessionProvider.putSession(Session(token, "", "", 0L, 0L, "", "", emptyList()), false)

        // This must come after putSession, because other components read the session stored there.
        val authResult = userRepository.authenticateUser()

        // View calls switch back to the main thread, since the UI must not be touched from the IO
        // pool.
        withContext(Dispatchers.Main) {
            when (authResult) {
                is Results.Success -> {
                    blablaConnectView.continueWithLoginSuccessful(authResult.result.user)
                }
                is Results.Failure -> {
                    // The token could not be exchanged, so login has to go through the web view.
                    blablaConnectView.attemptWebViewLogin()
                }
            }
        }
    }

}
