/*
 * Wraps OfferDataSource so that exceptions of type Exception from a request do not reach callers.
 * Each method runs the Retrofit call in try and hands any caught Exception to
 * ErrorController.handleNetworkError. The read methods and the availability update also turn the
 * outcome into Results.Success or Results.Failure. The availability update additionally reads the
 * current user from UserProvider to build the request path. No state is kept between calls.
 */
package com.syleto.blablasolidarityshopping.repository.offer

import com.syleto.blablasolidarityshopping.model.BoundingBox
import com.syleto.blablasolidarityshopping.model.HelpArea
import com.syleto.blablasolidarityshopping.model.HelperPost
import com.syleto.blablasolidarityshopping.model.Offer
import com.syleto.blablasolidarityshopping.model.OfferAvailability
import com.syleto.blablasolidarityshopping.model.OfferList
import com.syleto.blablasolidarityshopping.repository.Results
import com.syleto.blablasolidarityshopping.util.UserProvider
import com.syleto.blablasolidarityshopping.util.error.ErrorController

class OfferRepositoryImpl(
    private val offerDataSource: OfferDataSource,
    private val errorController: ErrorController,
    private val userProvider: UserProvider
) : OfferRepository {

    override suspend fun getOffers(helpArea: HelpArea): Results<OfferList> {
        return try {
            Results.Success(offerDataSource.getOffers(helpArea.latitude, helpArea.longitude))
        } catch (throwable: Exception) {
            errorController.handleNetworkError(throwable)
            Results.Failure(throwable)
        }
    }

    override suspend fun getOffers(boundingBox: BoundingBox): Results<OfferList> {
        return try {
            // Argument order must match the data source parameters (swLat, swLon, neLat, neLon);
            // swapping two of these Doubles would still compile but would send a different box.
            Results.Success(offerDataSource.getOffers(boundingBox.swLat, boundingBox.swLon, boundingBox.neLat, boundingBox.neLon))
        } catch (throwable: Exception) {
            errorController.handleNetworkError(throwable)
            Results.Failure(throwable)
        }
    }

    override suspend fun getOffer(id: String): Results<Offer> {
        return try {
            Results.Success(offerDataSource.getOffer(id))
        } catch (throwable: Exception) {
            errorController.handleNetworkError(throwable)
            Results.Failure(throwable)
        }
    }

    override suspend fun updateOfferAvailability(available: Boolean): Results<Unit> {
        return try {
            // The path id is the current user's userId. If getUser() returns null, !! throws
            // NullPointerException, which the catch below reports and turns into a Failure like a
            // network error.
            return Results.Success(offerDataSource.putOfferAvailability(OfferAvailability(available), userProvider.getUser()!!.userId))
        } catch (throwable: Exception) {
            errorController.handleNetworkError(throwable)
            Results.Failure(throwable)
        }
    }

    override suspend fun postOffer(helperPost: HelperPost) {
        try {
            // Errors go only to ErrorController; the caller gets no result and cannot tell whether
            // the post went through.
            offerDataSource.postOffer(helperPost)
        } catch (throwable: Exception) {
            errorController.handleNetworkError(throwable)
        }
    }

    override suspend fun updateOffer(id: String) {
        try {
            offerDataSource.updateOffer(id)
        } catch (throwable: Exception) {
            errorController.handleNetworkError(throwable)
        }
    }

    override suspend fun deleteOffer() {
        try {
            offerDataSource.deleteOffer()
        } catch (throwable: Exception) {
            errorController.handleNetworkError(throwable)
        }
    }
}
