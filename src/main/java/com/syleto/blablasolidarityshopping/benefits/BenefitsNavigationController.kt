/*
 * Launches BenefitsActivity with the redirect flag stored in an extra under
 * EXTRA_MUST_REDIRECT_TO_MAP, the key the activity reads back.
 */
package com.syleto.blablasolidarityshopping.benefits

import android.os.Bundle
import com.syleto.blablasolidarityshopping.NavigationController

class BenefitsNavigationController(
    private val navigationController: NavigationController
) {

    fun startBenefitsActivity(mustRedirectToMap: Boolean) {
        val bundle = Bundle().apply {
            putBoolean(BenefitsNavigationController.EXTRA_MUST_REDIRECT_TO_MAP, mustRedirectToMap)
        }

        // The flag also chooses the launch call: the clear-top variant when true, a plain start
        // when false.
        if (mustRedirectToMap) {
            navigationController.startActivityClearTop(BenefitsActivity::class, bundle)
        } else {
            navigationController.startActivity(BenefitsActivity::class, bundle)
        }
    }

    companion object {
        const val EXTRA_MUST_REDIRECT_TO_MAP = "MUST_REDIRECT_TO_MAP"
    }
}
