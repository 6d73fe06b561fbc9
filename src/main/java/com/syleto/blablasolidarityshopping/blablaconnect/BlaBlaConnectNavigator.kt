package com.syleto.blablasolidarityshopping.blablaconnect

import android.os.Bundle
import com.syleto.blablasolidarityshopping.NavigationController
import com.syleto.blablasolidarityshopping.R
import com.syleto.blablasolidarityshopping.blablaconnect.weblogin.BlaBlaConnectWebLoginActivity

/**
 * This class aims to split the navigation logic from the @ [BlaBlaConnectWebLoginActivity].
 * This should :
 * - Start the webview activity with the required parameters.
 */
class BlaBlaConnectNavigator(private val navigationController: NavigationController) {

    /**
     * LoginType to be used in the item extras
     */
    enum class LoginType {
        /**
         * The extra carries the ordinal, so reordering or inserting constants changes the number
         * sent for an existing type.
         */
        Login, SignUp
    }

    fun startWebviewActivity(type: LoginType) {
        navigationController.startActivityForResult(BlaBlaConnectWebLoginActivity::class,
            Bundle().apply {
                // Login sends 0 and SignUp sends 1.
                putInt(EXTRA_LOGIN_TYPE, type.ordinal)
            }, R.integer.req_blablaconnect_token_from_web)
    }

    companion object {
        const val EXTRA_LOGIN_TYPE = "LOGIN_TYPE"
    }
}
