/*
 * Reports whether the device currently has a connected network.
 */
package com.syleto.blablasolidarityshopping.util.network

interface ConnectivityHelper {
    fun isConnectedToNetwork(): Boolean
}
