/*
 * Lets the WebView client report either a session or a failed connection.
 */
package com.syleto.blablasolidarityshopping.blablaconnect.weblogin

import com.syleto.blablasolidarityshopping.repository.authent.Session

interface BlablaConnectResultCallback {
    fun onConnectionSuccess(token: Session)
    fun onConnectionFailed()
}
