/*
 * A minimal token view that stores an absolute expiry time instead of an issue time and lifetime.
 */
package com.syleto.blablasolidarityshopping.repository.authent

interface SessionEntity {

    val accessToken: String
    val refreshToken: String
    val expiresAt: Long
}
