/*
 * Wraps the Retrofit auth endpoint so every call returns a Results instead of throwing, and keeps
 * the session and user providers in step with the backend. Both authenticateUser overloads build a
 * Session holding only an access token, store it in sessionProvider and cache the returned user in
 * userProvider. getUser refreshes that cached user, while updateUser only sends the change.
 */
package com.syleto.blablasolidarityshopping.repository.user

import com.syleto.blablasolidarityshopping.blablaconnect.model.Authentication
import com.syleto.blablasolidarityshopping.blablaconnect.model.BlablacarUser
import com.syleto.blablasolidarityshopping.model.UserUpdate
import com.syleto.blablasolidarityshopping.repository.Results
import com.syleto.blablasolidarityshopping.repository.authent.Session
import com.syleto.blablasolidarityshopping.util.SessionProvider
import com.syleto.blablasolidarityshopping.util.UserProvider
import java.util.Calendar

class UserRepositoryImpl(
    private val blablahelpAuthEndpoint: BlablahelpAuthEndpoint,
    private val sessionProvider: SessionProvider,
    private val userProvider: UserProvider
) : UserRepository {

    override suspend fun authenticateUser(): Results<Authentication> {
        return try {
            val authentication = blablahelpAuthEndpoint.authenticateWithBlablacar()
            // Only accessToken and issuedAt carry data here; issuedAt is the current time, and the
            // other fields are empty or zero.
            val session = Session(
                accessToken = authentication.token,
                refreshToken = "",
                userId = "",
                issuedAt = Calendar.getInstance().timeInMillis,
                expiresIn = 0L,
                tokenType = "",
                clientId = "",
                scopes = emptyList()
            )
            // The session is stored only after the endpoint call succeeds, so a failed call leaves
            // any earlier session unchanged.
            sessionProvider.putSession(session, false)
            userProvider.putUser(authentication.user)
            Results.Success(authentication)
        } catch (error: Exception) {
            Results.Failure(error)
        }
    }


    override suspend fun authenticateUser(token: String): Results<Authentication> {
        return try {
            // Unlike the no-argument overload, issuedAt is 0L here rather than the current time.
            val session = Session(
                accessToken = token,
                refreshToken = "",
                userId = "",
                issuedAt = 0L,
                expiresIn = 0L,
                tokenType = "",
                clientId = "",
                scopes = emptyList()
            )
            // The session is stored before the endpoint call and is not removed if that call
            // throws, so a failed call still leaves this token stored.
            sessionProvider.putSession(session, false)
            val authentication = blablahelpAuthEndpoint.authenticateWithBlablacar()
            userProvider.putUser(authentication.user)
            Results.Success(authentication)
        } catch (error: Exception) {
            Results.Failure(error)
        }
    }

    override suspend fun getUser(): Results<BlablacarUser> {
        return try {
            val blablacarUser = blablahelpAuthEndpoint.getMe()
            // Each successful call overwrites the cached user with the backend copy.
            userProvider.putUser(blablacarUser)
            Results.Success(blablacarUser)
        } catch (error: Exception) {
            Results.Failure(error)
        }
    }

    override suspend fun updateUser(userUpdate: UserUpdate): Results<Unit> {
        return try {
            // The cached user in userProvider is not changed here; getUser refreshes it.
            blablahelpAuthEndpoint.updateUser(userUpdate)
            Results.Success(Unit)
        } catch (error: Exception) {
            Results.Failure(error)
        }
    }
}
