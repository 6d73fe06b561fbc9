/*
 * Holds the base URLs of the carpool and help backends as compile-time constants.
 */
package com.syleto.blablasolidarityshopping.di

object DatasourceProperties {
    const val BLABLACAR_SERVER_URL = "https://edge.carpool.example"
    const val BLABLAHELP_SERVER_URL = "https://api.helpservice.example/"
}
