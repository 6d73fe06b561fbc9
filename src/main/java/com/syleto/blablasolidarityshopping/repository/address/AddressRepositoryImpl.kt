/*
 * Forwards address lookups to the data source, attaching the shared autocomplete session token to
 * suggestion requests but not to detail requests.
 */
package com.syleto.blablasolidarityshopping.repository.address

import com.syleto.blablasolidarityshopping.model.AutocompleteAddress
import com.syleto.blablasolidarityshopping.model.AutocompletePlace
import kotlinx.coroutines.Deferred

class AddressRepositoryImpl(
    private val addressDataSource: AddressDataSource,
    private val autocompleteSessionTokenHolder: AutocompleteSessionTokenHolder
) : AddressRepository {

    override fun getAddresses(city: String): Deferred<List<AutocompleteAddress>> {
        // The token is created on first use and reused by later calls until the holder releases
        // it.
        return addressDataSource.autocomplete(
            city,
            null,
            autocompleteSessionTokenHolder.getOrCreateSessionToken()
        )
    }

    override fun getPrecisePlace(id: String): Deferred<AutocompletePlace> {
        return addressDataSource.details(id)
    }
}
