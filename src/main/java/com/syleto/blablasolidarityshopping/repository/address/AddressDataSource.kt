/*
 * Declares the Retrofit endpoints for address autocomplete, which return suggestions for a text
 * query and details for one chosen place id, both as deferred results.
 */
package com.syleto.blablasolidarityshopping.repository.address

import com.syleto.blablasolidarityshopping.model.AutocompleteAddress
import com.syleto.blablasolidarityshopping.model.AutocompletePlace
import kotlinx.coroutines.Deferred
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface AddressDataSource {

    @GET(AUTOCOMPLETE_DETAILS_URL_PATH)
    fun details(
        @Query("id") placeId: String
    ): Deferred<AutocompletePlace>

    /**
     * The session token travels as a header, so successive suggestion calls holding one token send
     * the same value; a null type drops that query parameter.
     */
    @GET(AUTOCOMPLETE_URL_PATH)
    fun autocomplete(
        @Query("query") query: String,
        @Query("type") type: String?,
        @Header(HEADER_PLACES_SESSION_TOKEN) placesSessionToken: String
    ): Deferred<List<AutocompleteAddress>>

    companion object {
        const val HEADER_PLACES_SESSION_TOKEN = "X-Blablacar-GooglePlaces-Session-Token"
        const val AUTOCOMPLETE_URL_PATH = "location/suggestions"
        const val AUTOCOMPLETE_DETAILS_URL_PATH = "location/details"
    }
}
