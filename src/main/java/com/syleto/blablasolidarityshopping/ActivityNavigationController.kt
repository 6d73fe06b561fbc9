/*
 * Ties navigation to one Activity by giving the NavigationController base a NavigationContext
 * built from it, and holds shared string keys and a request code.
 */
package com.syleto.blablasolidarityshopping

import android.app.Activity

class ActivityNavigationController(private val activity: Activity) : NavigationController() {

    override fun getNavigationContext(): NavigationContext {
        // Each call builds a new context around the same activity.
        return NavigationContext(activity)
    }

    companion object {

        const val HELPER = "HELPER"
        const val ORIGIN = "ORIGIN"
        const val BECOME_HELPER = "BECOME_HELPER"
        const val SIMPLE_LOGIN = "SIMPLE_LOGIN"
        const val CHANGE_ADDRESS = "CHANGE_ADDRESS"
        const val CHANGE_PHONE = "CHANGE_PHONE"
        const val COMMENT = "COMMENT"

        /**
         * Some values differ from their constant names, so match on the constants rather than
         * literal strings.
         */
        const val ORIGIN_MAP = "FROM_MAP"
        const val ORIGIN_PROFILE = "FROM_PROFILE"
        const val ORIGIN_PRIVATE_PROFILE = "FROM_PRIVATE_PROFILE"
        const val SUCCESS_ORIGIN = "FROM_SUCCESS"

        const val REQUEST_LOCATION_CODE = 99
    }
}
