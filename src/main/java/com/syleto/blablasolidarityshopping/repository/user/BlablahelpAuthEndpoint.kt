package com.syleto.blablasolidarityshopping.repository.user

import com.syleto.blablasolidarityshopping.blablaconnect.model.Authentication
import com.syleto.blablasolidarityshopping.blablaconnect.model.BlablacarUser
import com.syleto.blablasolidarityshopping.model.UserUpdate
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT

/**
 * Blablahelp data source for user information.
 */
interface BlablahelpAuthEndpoint {

    /**
     * Get the user profile.
     * @return the [BlablacarUser]
     */
    @GET("/me")
    suspend fun getMe(): BlablacarUser

    /**
     * Authenticate with the backend.
     * @return the [Authentication]
     */
    @POST("/authenticate/bbc")
    suspend fun authenticateWithBlablacar(): Authentication

    /**
     * Update the user.
     * @param token the [UserUpdate] object
     */
    @PUT("/me")
    suspend fun updateUser(
        @Body token: UserUpdate
    )
}
