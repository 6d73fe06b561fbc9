/*
 * Closed set of login and app-token outcomes, which handleBlablaConnectResult branches on with one
 * case for each of the five subtypes.
 */
package com.syleto.blablasolidarityshopping.blablaconnect.model

sealed class BlablaConnectResult {

    data class LoginSuccess(val blablacarUser: BlablacarUser, val isAutoConnect: Boolean) : BlablaConnectResult()
    data class LoginFailed(val isAutoConnect: Boolean) : BlablaConnectResult()

    data class AppTokenAvailable(val blablacarAccessToken: String) : BlablaConnectResult()
    object AppTokenNotAvailable : BlablaConnectResult()

    /**
     * handleBlablaConnectResult does nothing for this case.
     */
    object Unknown : BlablaConnectResult()
}
