/*
 * Supplies the current authentication session, reusing the stored one while valid and otherwise
 * refreshing it or falling back to a client-credentials token, then storing whichever it obtained.
 */
package com.syleto.blablasolidarityshopping.repository.authent

import com.syleto.blablasolidarityshopping.util.SessionProvider
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.runBlocking

class AppAuthentRepository(
    private val authentEndpoint: AuthentEndpoint,
    private val sessionProvider: SessionProvider
) : AuthentRepository {

    /**
     * The lock is on the class, so fetches from all instances run one at a time and a waiting
     * caller re-reads the stored session instead of refreshing in parallel. A failed refresh turns
     * into null, but a failed public-token call throws out of this method.
     */
    override fun fetchSession(forceRefresh: Boolean): Session? = synchronized(AppAuthentRepository::class.java) {
        val localSession = sessionProvider.getSession(true)
        val session = if (localSession == null || localSession.hasExpired || forceRefresh) {
            val localRefreshToken = localSession?.refreshToken
            val newSession = when {
                // Refreshing needs a stored refresh token; without one, or with no stored session,
                // the code goes straight to the client-credentials call.
                localSession != null && localRefreshToken != null -> runBlocking {
                    try { refreshAccessToken(localRefreshToken).await() } catch (e: Exception) { null }
                }
                else -> null
            }
            // if either refreshing failed OR we got no localSession from PM, try to do a client_credential call,
            (if (newSession == null) {
                runBlocking { getPublicToken().await() }
            } else {
                newSession
            }).also { refreshedSession ->
                sessionProvider.putSession(refreshedSession, true)
            }
        } else {
            localSession
        }

        return session
    }

    override fun token(loginRequest: LoginRequest): Deferred<Session> = authentEndpoint.token(loginRequest)

    override fun refreshAccessToken(refreshToken: String): Deferred<Session> = token(
        LoginRequest(
            GrantType.REFRESH_TOKEN,
            clientIdPublic,
            clientSecretPublic,
            refreshToken = refreshToken)
    )

    /**
     * Requests a client-credentials token limited to the endpoint's public scopes, using the same
     * public client id as refreshes.
     */
    override fun getPublicToken(): Deferred<Session> = token(
        LoginRequest(
            GrantType.CLIENT_CREDENTIALS,
            clientIdPublic,
            clientSecretPublic,
            AuthentEndpoint.PUBLIC_SCOPES)
    )

    private companion object {
        const val clientIdPublic = "android-app"
        const val clientSecretPublic = "YOUR_CLIENT_SECRET"
    }
}
