package com.syleto.blablasolidarityshopping.blablaconnect

/**
 * The goal of this file is to store all the constants used to connect external apps
 * to the Blablaconnect feature.
 */
object BlablaConnectConstants {
    /**
     * This is the URL of BlaBlaCar Login page.
     */
    const val BLABLACAR_LOGIN_URL = "https://m.blablacar.fr/login"

    /**
     * Permission constant for external apps started by action.
     */
    const val EXTERNAL_PERMISSION_BLABLACONNECT = "com.syleto.android.permission.BLABLACONNECT"

    /**
     * External Action to request BlaBlaCar user account information.
     */
    const val EXTERNAL_ACTION_BLABLACONNECT_USER_INFO =
        "com.syleto.android.action.BLABLACONNECT_USER_INFO"

    /**
     * External extra name for BlaBlaCar user display name.
     */
    const val EXTERNAL_EXTRA_BLABLACONNECT_USER_DISPLAY_NAME =
        "com.syleto.android.extra.BLABLACONNECT_USER_DISPLAY_NAME"

    /**
     * External extra name for BlaBlaCar user photo URL.
     */
    const val EXTERNAL_EXTRA_BLABLACONNECT_USER_PHOTO_URL =
        "com.syleto.android.extra.BLABLACONNECT_USER_PHOTO_URL"

    /**
     * External Action to request a BlaBlaCar user access token.
     */
    const val EXTERNAL_ACTION_BLABLACONNECT_USER_TOKEN =
        "com.syleto.android.action.BLABLACONNECT_USER_TOKEN"

    /**
     * External extra name for BlaBlaCar access token.
     */
    const val EXTERNAL_EXTRA_BLABLACONNECT_USER_TOKEN =
        "com.syleto.android.extra.BLABLACONNECT_USER_TOKEN"

    /**
     * Key to use to obtain BlaBlaCar login information.
     */
    const val EXTRA_BLABLACAR_USER = "extra_blablacar_user"

    /**
     * Key to use to obtain BlaBlaCar access token.
     */
    const val BLABLACAR_ACCESS_TOKEN_KEY = "blablacar_token"
}
