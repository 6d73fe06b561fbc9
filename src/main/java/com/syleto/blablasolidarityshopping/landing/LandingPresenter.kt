/*
 * Routes the landing screen once it starts, using a stored flag: the first launch opens the
 * benefits screen and clears the flag, and later launches open the map with a clear-top start.
 */
package com.syleto.blablasolidarityshopping.landing

import com.syleto.blablasolidarityshopping.NavigationController
import com.syleto.blablasolidarityshopping.benefits.BenefitsNavigationController
import com.syleto.blablasolidarityshopping.map.MapActivity
import com.syleto.blablasolidarityshopping.util.sharedPrefs.EncryptedSharedPreferences

class LandingPresenter(
    private val screen: LandingContract.UI,
    private val navigationController: NavigationController,
    private val benefitsNavigationController: BenefitsNavigationController,
    private val sharedPreferences: EncryptedSharedPreferences
) : LandingContract.Presenter {

    override fun onScreenStart() {
        // The default of true means a fresh install, with no flag stored yet, takes the benefits
        // branch.
        if(sharedPreferences.getBoolean("is_first_load", true)){
            benefitsNavigationController.startBenefitsActivity(true)
            // Written only after the benefits screen is requested, so every later start skips to
            // the map.
            sharedPreferences.edit().putBoolean("is_first_load", false).apply()
        } else {
            navigationController.startActivityClearTop(MapActivity::class)
        }
    }


}
