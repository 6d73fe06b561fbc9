package com.syleto.blablasolidarityshopping.repository.user

import com.syleto.blablasolidarityshopping.blablaconnect.model.Authentication
import com.syleto.blablasolidarityshopping.blablaconnect.model.BlablacarUser
import com.syleto.blablasolidarityshopping.model.UserUpdate
import com.syleto.blablasolidarityshopping.repository.Results

/**
 * Every call returns a Results instead of throwing, so callers handle Success or Failure. The
 * authenticating and fetching calls also store the returned user locally. updateUser does not, so
 * the stored user is unchanged until reloaded.
 */
interface UserRepository {

    /**
     * Authenticate the user against Blablahelp.
     *
     * A `Session` is generated from the token and added to the [SessionProvider]
     * to keep the user authentication.
     *
     * Finally, the function will call the backend to get and store an updated version of the user.
     *
     * @param token the access token
     *
     * @return the [Authentication]
     */
    suspend fun authenticateUser(token: String): Results<Authentication>

    /**
     * Authenticate the user against Blablahelp.
     *
     * Call the backend to verify the user authentication.
     *
     * @return the [Authentication]
     */
    suspend fun authenticateUser(): Results<Authentication>


    /**
     * Get the user data from the backend.
     *
     * @return the user
     */
    suspend fun getUser(): Results<BlablacarUser>

    /**
     * Update the user.
     *
     * @param userUpdate the [UserUpdate]
     */
    suspend fun updateUser(
        userUpdate: UserUpdate
    ): Results<Unit>

}
