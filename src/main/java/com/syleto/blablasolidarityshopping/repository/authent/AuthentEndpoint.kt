/*
 * Declares the Retrofit call that POSTs a LoginRequest body to the token path and gets back a
 * Session as a Deferred. It also holds two fixed scope lists that callers can put into
 * LoginRequest.scopes.
 */
package com.syleto.blablasolidarityshopping.repository.authent

import kotlinx.coroutines.Deferred
import retrofit2.http.Body
import retrofit2.http.POST

interface AuthentEndpoint {

    @POST(TOKEN)
    fun token(@Body loginRequest: LoginRequest): Deferred<Session>

    companion object {
        const val TOKEN = "/token"

        val PUBLIC_SCOPES = listOf(
            "BLABLACAR_APPLICATION_PRIVILEGE",
            "ROLE_TRIP_DRIVER",
            "ROLE_CLIENT_TRUSTED",
            "SCOPE_INTERNAL_CLIENT",
            "SCOPE_TRIP_DRIVER"
        )

        // Repeats the trip-driver, trusted-client and internal-client entries of PUBLIC_SCOPES,
        // and adds user, messaging and default entries.
        val PRIVATE_SCOPES = listOf(
            "BLABLACAR_MEMBER_PRIVILEGE",
            "ROLE_TRIP_DRIVER",
            "ROLE_CLIENT_TRUSTED",
            "ROLE_CLIENT_USER",
            "SCOPE_USER_INFO_PERSO",
            "SCOPE_TRIP_DRIVER",
            "SCOPE_USER_MESSAGING",
            "SCOPE_INTERNAL_CLIENT",
            "DEFAULT"
        )
    }
}
