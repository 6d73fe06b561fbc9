/*
 * Contract for getting, refreshing and fetching Session objects, both as Deferred results and as a
 * blocking nullable call.
 */
package com.syleto.blablasolidarityshopping.repository.authent

import kotlinx.coroutines.Deferred

interface AuthentRepository {

    fun token(loginRequest: LoginRequest): Deferred<Session>

    fun refreshAccessToken(refreshToken: String): Deferred<Session>

    /**
     * The throws clause lets Java callers catch interruption of this blocking fetch.
     */
    @Throws(InterruptedException::class)
    fun fetchSession(forceRefresh: Boolean): Session?

    fun getPublicToken(): Deferred<Session>
}
