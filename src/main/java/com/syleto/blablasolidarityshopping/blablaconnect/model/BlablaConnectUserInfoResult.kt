/*
 * Tells whether a user is present, carrying a display name and an optional photo URL if so.
 */
package com.syleto.blablasolidarityshopping.blablaconnect.model

sealed class BlablaConnectUserInfoResult {

    object ResultUserNotPresent : BlablaConnectUserInfoResult()
    data class ResultUserPresent(
            val displayName : String,
            val photoUrl : String?
    ) : BlablaConnectUserInfoResult()

    /**
     * True only for ResultUserPresent.
     */
    fun isBlablacarUserLoggedIn(): Boolean {
        return this is ResultUserPresent
    }
}
