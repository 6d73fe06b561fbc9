/*
 * Sets the grant_type value Gson writes for each way of getting a token.
 */
package com.syleto.blablasolidarityshopping.repository.authent

import com.google.gson.annotations.SerializedName

enum class GrantType {

    @SerializedName("client_credentials")
    CLIENT_CREDENTIALS,
    @SerializedName("refresh_token")
    REFRESH_TOKEN,
    @SerializedName("password")
    LOGIN_PASSWORD,
    @SerializedName("facebook")
    LOGIN_FACEBOOK,
    @SerializedName("vkontakte")
    LOGIN_VKONTAKTE,
    /**
     * The signup constants serialize to the same strings as their login twins, so this field alone
     * cannot tell login and signup apart.
     */
    @SerializedName("password")
    SIGNUP_PASSWORD,
    @SerializedName("facebook")
    SIGNUP_FACEBOOK,
    @SerializedName("vkontakte")
    SIGNUP_VKONTAKTE
}
