/*
 * Contract for fetching and changing helper offers. The read calls and the availability update
 * wrap their outcome in Results, while posting, updating and deleting report no outcome to the
 * caller.
 */
package com.syleto.blablasolidarityshopping.repository.offer

import com.syleto.blablasolidarityshopping.model.BoundingBox
import com.syleto.blablasolidarityshopping.model.HelpArea
import com.syleto.blablasolidarityshopping.model.HelperPost
import com.syleto.blablasolidarityshopping.model.Offer
import com.syleto.blablasolidarityshopping.model.OfferList
import com.syleto.blablasolidarityshopping.repository.Results

interface OfferRepository {

    suspend fun getOffers(helpArea: HelpArea): Results<OfferList>
    suspend fun getOffers(boundingBox: BoundingBox): Results<OfferList>
    suspend fun getOffer(id: String): Results<Offer>

    suspend fun updateOfferAvailability(available: Boolean): Results<Unit>
    suspend fun postOffer(helperPost: HelperPost)
    suspend fun updateOffer(id: String)
    suspend fun deleteOffer()
}
