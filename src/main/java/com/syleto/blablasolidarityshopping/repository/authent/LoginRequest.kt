package com.syleto.blablasolidarityshopping.repository.authent

/**
 * Set only the fields a grant type needs. Nulls are omitted by Gson's default settings, so unused
 * fields never reach the body.
 */
data class LoginRequest(
    val grantType: GrantType,
    val clientId: String,
    val clientSecret: String,
    val scopes: List<String>? = null,
    val refreshToken: String? = null,
    val login: String? = null,
    val password: String? = null,
    val socialAccessToken: String? = null
)
