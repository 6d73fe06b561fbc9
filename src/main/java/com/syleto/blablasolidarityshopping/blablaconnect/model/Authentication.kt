/*
 * Immutable value pairing a token string with its BlablacarUser.
 */
package com.syleto.blablasolidarityshopping.blablaconnect.model

data class Authentication(
        val token: String,
        val user: BlablacarUser
)
