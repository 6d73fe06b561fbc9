/*
 * Models a token session whose expiry is measured in epoch seconds from when it was issued.
 */
package com.syleto.blablasolidarityshopping.repository.authent

/**
 * For example, with issuedAt 1000 and expiresIn 3600, hasExpired becomes true at 4600 seconds and
 * stays true after that.
 */
data class Session(
        val accessToken: String,
        val refreshToken: String,
        val tokenType: String,
        val issuedAt: Long,
        val expiresIn: Long,
        val userId: String,
        val clientId: String,
        val scopes: List<String>
)

// issuedAt and expiresIn are in seconds
val Session.hasExpired get() = System.currentTimeMillis() / 1000 - issuedAt - expiresIn >= 0L
