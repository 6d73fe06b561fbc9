/*
 * Contract for contacting a helper, with or without a ContactPost, that reports the outcome as
 * Results.
 */
package com.syleto.blablasolidarityshopping.repository.contact

import com.syleto.blablasolidarityshopping.model.ContactPost
import com.syleto.blablasolidarityshopping.repository.Results

interface ContactRepository {

    suspend fun postHelperContact(helperId: String): Results<Unit>

    suspend fun postHelperContact(helperId: String, contactPost: ContactPost): Results<Unit>
}
