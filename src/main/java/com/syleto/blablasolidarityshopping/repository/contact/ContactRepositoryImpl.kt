/*
 * Forwards each contact request to ContactDataSource and turns the outcome into Results: a return
 * with no exception gives Success(Unit), and any Exception gives Failure.
 */
package com.syleto.blablasolidarityshopping.repository.contact

import com.syleto.blablasolidarityshopping.model.ContactPost
import com.syleto.blablasolidarityshopping.repository.Results

class ContactRepositoryImpl(
        private val contactDataSource: ContactDataSource
) : ContactRepository {

    override suspend fun postHelperContact(helperId: String, contactPost: ContactPost): Results<Unit> = try {
        contactDataSource.contactHelper(helperId = helperId, contactPost = contactPost)
        // Reached only when the call did not throw, since the data source method returns nothing
        // to check.
        Results.Success(Unit)
    } catch (e: Exception) {
        Results.Failure(e)
    }

    override suspend fun postHelperContact(helperId: String): Results<Unit> = try {
        contactDataSource.contactHelper(helperId = helperId)
        Results.Success(Unit)
    } catch (e: Exception) {
        Results.Failure(e)
    }
}
