/*
 * Declares the Retrofit HTTP calls for helper offers. Retrofit generates the implementation, and
 * each suspend call either returns the parsed response body or throws when the request fails.
 * OfferRepositoryImpl is the caller that catches those throws.
 */
package com.syleto.blablasolidarityshopping.repository.offer

import com.syleto.blablasolidarityshopping.model.HelperPost
import com.syleto.blablasolidarityshopping.model.Offer
import com.syleto.blablasolidarityshopping.model.OfferAvailability
import com.syleto.blablasolidarityshopping.model.OfferList
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface OfferDataSource {

    /**
     * Point search: the two coordinates become query parameters, e.g. latitude 48.8 and longitude
     * 2.3 give /helper?latitude=48.8&longitude=2.3.
     */
    @GET("/helper")
    suspend fun getOffers(@Query("latitude") latitude: Double, @Query("longitude") longitude: Double): OfferList

    /**
     * Same path and return type as the point search; only the query names differ, four corner
     * values instead of one point.
     */
    @GET("/helper")
    suspend fun getOffers(
        @Query("sw_lat") swLat: Double,
        @Query("sw_lon") swLon: Double,
        @Query("ne_lat") neLat: Double,
        @Query("ne_lon") neLon: Double
    ): OfferList

    @GET("/helper/{id}")
    suspend fun getOffer(@Path("id") id: String): Offer

    /**
     * The id fills the path and the availability object is sent as the request body.
     */
    @PUT("/helper/{id}")
    suspend fun putOfferAvailability(@Body available: OfferAvailability, @Path("id") id: String)

    @POST("/helper")
    suspend fun postOffer(@Body helperPost: HelperPost)

    @PUT("/offers/{id}")
    suspend fun updateOffer(@Path("id") id: String)

    @DELETE("/offers")
    suspend fun deleteOffer()
}
