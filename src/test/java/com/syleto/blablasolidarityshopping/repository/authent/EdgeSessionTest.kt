/*
 * Checks how AuthentRepository.fetchSession treats the session held by SessionProvider in three
 * states: still valid, expired with a usable refresh token, and expired with a refresh token the
 * server refuses. Both objects come from the Koin context, so the test works on the same session
 * store the app uses.
 */
package com.syleto.blablasolidarityshopping.repository.authent

import com.syleto.blablasolidarityshopping.AppTest
import com.syleto.blablasolidarityshopping.util.SessionProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.koin.core.context.KoinContextHandler
import retrofit2.HttpException

/** The edge API's session, which AccessTokenInterceptor asks for before each address search. */
class EdgeSessionTest : AppTest() {

    @Test
    fun theSessionIsKeptWhileValidRefreshedWhenExpiredAndReplacedWhenRefreshIsRefused() {
        val authent = KoinContextHandler.get().get<AuthentRepository>()
        val sessions = KoinContextHandler.get().get<SessionProvider>()
        // The first call creates a session; a second call with nothing changed must hand back an
        // equal session rather than a new one.
        val first = authent.fetchSession(false)!!
        assertEquals(first, authent.fetchSession(false))

        // Backdating issuedAt to zero makes the stored session read as expired, so the next fetch
        // has to refresh it.
        sessions.putSession(first.copy(issuedAt = 0), true)
        val refreshed = authent.fetchSession(false)!!
        assertNotEquals(first.accessToken, refreshed.accessToken)
        assertEquals(refreshed, sessions.getSession(true))
        // The refresh grant used the old refresh token up: the server no longer takes it.
        assertThrows(HttpException::class.java) { runBlocking { authent.refreshAccessToken(first.refreshToken).await() } }

        // An expired session whose refresh token is refused must still give a fresh, unexpired
        // session rather than an error.
        sessions.putSession(refreshed.copy(issuedAt = 0, refreshToken = "revoked"), true)
        val replaced = authent.fetchSession(false)!!
        assertFalse(replaced.hasExpired)
        assertNotEquals(refreshed.accessToken, replaced.accessToken)
    }
}
