/*
 * The body of a token request and a helper that gives a fixed JSON session text. LoginRequest's
 * camelCase fields become snake_case keys when Gson uses the project's naming strategy. Optional
 * fields default to null, so each grant type fills only the fields it needs.
 */
@file:JvmName("LoginRequestKt")

package com.syleto.blablasolidarityshopping.repository.authent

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

/**
 * The function ignores every field of the receiver and always returns the same literal, which has
 * session fields such as access_token, expires_in and scopes.
 */
fun LoginRequest.toMockJson(): String {
    return """{
  "access_token" : "f6ac2970-10bd-4b65-aa53-ac601fbc3d04",
  "refresh_token" : "ae99e77d-30a5-40e8-a112-5f5b1b0012c5",
  "token_type" : "bearer",
  "issued_at" : 1496834698,
  "expires_in" : 3600,
  "user_id" : "46ab5fee-416f-11e7-bed6-a06406ffac27",
  "client_id" : "spa",
  "scopes" : [ "SCOPE_TRIP_DRIVER", "SCOPE_USER_MESSAGING", "DEFAULT", "SCOPE_INTERNAL_CLIENT" ]
}"""
}
