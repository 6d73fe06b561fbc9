/*
 * Implements ConnectivityHelper on Android; the context serves only to look up the system service
 * on each call.
 */
package com.syleto.blablasolidarityshopping.util.network

import android.content.Context
import android.net.ConnectivityManager

/**
 * Asks the platform's ConnectivityManager whether the active network is connected.
 */
class ConnectivityHelperImpl(private val context: Context) : ConnectivityHelper {

    @Suppress("DEPRECATION")
    override fun isConnectedToNetwork(): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the value is null, which is not equal to true, so the result is
        // false.
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }
}
