/*
 * Shows a three-page pager of benefit images and descriptions, then decides where the end and
 * close buttons lead. When the launching intent's redirect flag is true, both buttons open
 * MapActivity through startActivityClearTop. Otherwise they keep the base ViewPagerActivity
 * behaviour. The navigation controller is injected from the activity's Koin lifecycle scope.
 */
package com.syleto.blablasolidarityshopping.benefits

import androidx.core.content.res.ResourcesCompat
import com.syleto.blablasolidarityshopping.NavigationController
import com.syleto.blablasolidarityshopping.R
import com.syleto.blablasolidarityshopping.map.MapActivity
import com.syleto.pixar.widget.pager.PagerData
import com.syleto.pixar.widget.pager.ViewPagerActivity
import org.koin.androidx.scope.lifecycleScope

class BenefitsActivity : ViewPagerActivity() {

    /**
     * Read lazily, on first use from a button handler. A missing extras bundle or missing key
     * yields false, which keeps the base behaviour.
     */
    private val mustRedirectToMap: Boolean by lazy { intent.extras?.getBoolean(BenefitsNavigationController.EXTRA_MUST_REDIRECT_TO_MAP) ?: false }

    val navigationController: NavigationController by lifecycleScope.inject()

    /**
     * List order is page order. The !! turns a null drawable into an exception instead of building
     * a page without an image.
     */
    override fun addPagerDatas(): List<PagerData> = listOf(
        PagerData(
            ResourcesCompat.getDrawable(resources, R.drawable.benefits_1, null)!!,
            resources.getString(R.string.benefit_description1)
        ),
        PagerData(
            ResourcesCompat.getDrawable(resources, R.drawable.benefits_2, null)!!,
            resources.getString(R.string.benefit_description2)
        ),
        PagerData(
            ResourcesCompat.getDrawable(resources, R.drawable.benefits_3, null)!!,
            resources.getString(R.string.benefit_description3)
        )
    )

    override fun setEndOfFlowButtonText(): String {
        return resources.getString(R.string.benefit_cta)
    }

    /**
     * Shares its flag check with onCloseButtonClicked, so both ways out of the pager reach the map
     * when the flag is true.
     */
    override fun onEndButtonClicked() {
        if (mustRedirectToMap) {
            navigateToMap()
        } else {
            super.onEndButtonClicked()
        }
    }

    override fun onCloseButtonClicked() {
        if (mustRedirectToMap) {
            navigateToMap()
        } else {
            super.onCloseButtonClicked()
        }
    }

    private fun navigateToMap() {
        navigationController.startActivityClearTop(MapActivity::class)
    }
}
