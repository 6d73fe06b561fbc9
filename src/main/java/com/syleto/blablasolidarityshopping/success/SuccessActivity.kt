/*
 * Shows a success screen whose message depends on the intent's ORIGIN and BECOME_HELPER extras,
 * then routes the single button tap to the next screen. onCreate sets the two origin flags once.
 * The click listener later reads those flags and the current user to pick a destination, then
 * finishes the activity.
 */
package com.syleto.blablasolidarityshopping.success

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import com.syleto.blablasolidarityshopping.ActivityNavigationController
import com.syleto.blablasolidarityshopping.FullScreenActivity
import com.syleto.blablasolidarityshopping.NavigationController
import com.syleto.blablasolidarityshopping.R
import com.syleto.blablasolidarityshopping.helperprofile.HelperProfileActivity
import com.syleto.blablasolidarityshopping.helperstatus.HelperStatusNavigationController
import com.syleto.blablasolidarityshopping.map.MapActivity
import com.syleto.blablasolidarityshopping.util.UserProvider
import kotlinx.android.synthetic.main.activity_success.*
import org.koin.androidx.scope.lifecycleScope

class SuccessActivity : FullScreenActivity() {

    /**
     * The two navigation controllers come from this activity's Koin scope, declared in
     * successModule.
     */
    val navigationController: NavigationController by lifecycleScope.inject()
    val helperStatusNavigationController: HelperStatusNavigationController by lifecycleScope.inject()
    val userProvider: UserProvider by lifecycleScope.inject()

    /**
     * Set only in onCreate from the ORIGIN extra. At most one of the two is true, and they decide
     * where the button leads.
     */
    var isFromHelperProfile: Boolean = false
    var isFromPrivateProfile: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_success)
        // Any other origin, including a missing extra, falls back to the helpee message.
        val message = when (intent.getStringExtra(ActivityNavigationController.ORIGIN)) {
            ActivityNavigationController.ORIGIN_PROFILE -> {
                isFromHelperProfile = true
                resources.getString(R.string.success_request)
            }
            ActivityNavigationController.ORIGIN_PRIVATE_PROFILE -> {
                isFromPrivateProfile = true
                resources.getString(R.string.success_helpee)
            }
            else -> {
                resources.getString(R.string.success_helpee)
            }
        }
        // The become-helper flag overrides only the message, not the origin flags, so navigation
        // still follows ORIGIN.
        val messageAfterBecomeHelper = if (intent.getBooleanExtra(ActivityNavigationController.BECOME_HELPER, false)) {
            resources.getString(R.string.success_helper)
        } else {
            message
        }
        success_view.bindShortMessage(messageAfterBecomeHelper)
        success_view.bindActionButtonText(resources.getString(R.string.success_cta_ok))
        success_view.bindIllustration(R.drawable.illustration_success)
        success_view.setSuccessScreenClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val user = userProvider.getUser()
                // Helper-profile origin is checked first. The received helper and comment extras
                // are forwarded under the keys "helper" and "comment", tagged with SUCCESS_ORIGIN.
                if (isFromHelperProfile) {
                    val bundle = Bundle()
                    bundle.putString(ActivityNavigationController.ORIGIN, ActivityNavigationController.SUCCESS_ORIGIN)
                    bundle.putParcelable("helper", intent.getParcelableExtra<Parcelable>(ActivityNavigationController.HELPER))
                    bundle.putString("comment", intent.getStringExtra(ActivityNavigationController.COMMENT))
                    navigationController.startActivity(HelperProfileActivity::class, bundle)
                } else if (isFromPrivateProfile && user != null) {
                    helperStatusNavigationController.startHelperStatusActivity(user)
                } else {
                    navigationController.startActivityClearTop(MapActivity::class)
                }
                // Runs after every branch, so the success screen is removed whichever screen was
                // started.
                finish()
            }
        })
    }
}
