package com.syleto.blablasolidarityshopping.benefits

import android.app.Activity
import com.syleto.blablasolidarityshopping.ActivityNavigationController
import com.syleto.blablasolidarityshopping.NavigationController
import org.koin.dsl.module

/**
 * Inside the BenefitsActivity scope only, each injection builds a new ActivityNavigationController
 * around that scope's Activity.
 */
val benefitsModule = module {

    scope<BenefitsActivity> {
        factory<NavigationController> { ActivityNavigationController(get<Activity>()) }
    }
}
