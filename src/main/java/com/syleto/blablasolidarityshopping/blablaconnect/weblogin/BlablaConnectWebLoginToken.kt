/*
 * Holds an access token, user id and refresh token as plain strings.
 */
package com.syleto.blablasolidarityshopping.blablaconnect.weblogin

data class BlablaConnectWebLoginToken(val accessToken: String, val userId: String, val refreshToken: String)
