/*
 * Abstracts address lookup: city text to a suggestion list, and a suggestion id to a detailed
 * place, both asynchronous.
 */
package com.syleto.blablasolidarityshopping.repository.address

import com.syleto.blablasolidarityshopping.model.AutocompleteAddress
import com.syleto.blablasolidarityshopping.model.AutocompletePlace
import kotlinx.coroutines.Deferred

interface AddressRepository {
    fun getAddresses(city: String): Deferred<List<AutocompleteAddress>>
    fun getPrecisePlace(id: String): Deferred<AutocompletePlace>
}
