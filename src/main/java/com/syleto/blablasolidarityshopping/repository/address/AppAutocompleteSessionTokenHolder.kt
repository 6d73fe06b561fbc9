/*
 * Keeps one lazily created random UUID token, shared by every caller until released; both methods
 * lock the instance so two callers cannot create different tokens.
 */
package com.syleto.blablasolidarityshopping.repository.address

import java.util.UUID

class AppAutocompleteSessionTokenHolder : AutocompleteSessionTokenHolder {

    private var sessionToken: String? = null

    override fun getOrCreateSessionToken(): String {
        synchronized(this) {
            if (sessionToken == null) {
                sessionToken = UUID.randomUUID().toString()
            }
            return sessionToken!!
        }
    }

    override fun releaseSessionToken() {
        synchronized(this) {
            sessionToken = null
        }
    }
}
