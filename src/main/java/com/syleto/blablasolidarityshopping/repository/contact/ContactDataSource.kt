/*
 * Declares Retrofit POST calls to contact/{id}, with the helper id filling the path.
 */
package com.syleto.blablasolidarityshopping.repository.contact

import com.syleto.blablasolidarityshopping.model.ContactPost
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface ContactDataSource {

    @POST("contact/{id}")
    suspend fun contactHelper(
            @Path("id") helperId: String)

    /**
     * This overload also serializes the ContactPost as the request body.
     */
    @POST("contact/{id}")
    suspend fun contactHelper(
            @Path("id") helperId: String,
            @Body contactPost: ContactPost)

}
