/*
 * Runs the sign-in step of the publication flow. On start it asks an installed external app for
 * the current user's info. When the user taps log in or sign up, it asks that app for a token if
 * the app is installed, permitted and reports a logged-in user; otherwise the navigator opens a
 * webview. Results arrive in onActivityResult and are stored in fields. The stored result is
 * handed to the presenter in onResume, and the presenter answers through the UI methods. On
 * success the user goes into the shared flow data, and the next screen depends on their
 * coordinates, helper status and the intent extras.
 */
package com.syleto.blablasolidarityshopping.blablaconnect

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.app.ActivityCompat
import com.syleto.blablasolidarityshopping.ActivityNavigationController
import com.syleto.blablasolidarityshopping.NavigationController
import com.syleto.blablasolidarityshopping.PublicationFlowController
import com.syleto.blablasolidarityshopping.R
import com.syleto.blablasolidarityshopping.addaddress.AddAddressActivity
import com.syleto.blablasolidarityshopping.blablaconnect.model.BlablaConnectResult
import com.syleto.blablasolidarityshopping.blablaconnect.model.BlablaConnectUserInfoResult
import com.syleto.blablasolidarityshopping.blablaconnect.model.BlablacarUser
import com.syleto.blablasolidarityshopping.map.MapActivity
import com.syleto.blablasolidarityshopping.success.SuccessActivity
import com.syleto.pixar.PixarActivity
import com.syleto.pixar.widget.disclaimer.Disclaimer
import com.syleto.pixar.widget.items.ItemNavigate
import com.syleto.pixar.widget.topbar.TopBar
import com.syleto.pixar.widget.voice.VoiceWidget
import org.koin.androidx.scope.lifecycleScope
import org.koin.core.parameter.parametersOf
import timber.log.Timber

class BlaBlaConnectActivity : PixarActivity(), BlaBlaConnectContract.UI {

    /**
     * The presenter is built with this activity as its parameter, so its callbacks to the UI
     * interface land here.
     */
    private val presenter: BlaBlaConnectContract.Presenter by lifecycleScope.inject { parametersOf(this) }
    private val navigationController: NavigationController by lifecycleScope.inject()
    private val publicationFlowController: PublicationFlowController by lifecycleScope.inject()
    private val blaBlaConnectNavigator: BlaBlaConnectNavigator by lifecycleScope.inject()

    /**
     * Null means no user-info result has been stored yet. onStart relaunches the check while it
     * stays null, and attemptWebViewLogin resets it.
     */
    private var userInfoResult: BlablaConnectUserInfoResult? = null
    private var blablaConnectResult: BlablaConnectResult = BlablaConnectResult.Unknown
    /**
     * Set when a token result is stored. onResume hands that result to the presenter once and
     * clears the flag, so the presenter only runs after the activity is resumed.
     */
    private var hasPendingBlablaConnectResult = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blablaconnect)

        val topBar = findViewById<TopBar>(R.id.topbar)
        topBar.setLeftItems(
            listOf(
                TopBar.TopBarItem.TopBarIcon(
                    resource = R.drawable.ic_close_blue,
                    size = TopBar.ItemSize.MEDIUM,
                    onClickListener = View.OnClickListener { onBackPressed() }
                )
            )
        )

        val blabladriverTextVoice = findViewById<VoiceWidget>(R.id.login_title)
        val blabladriverText = resources.getString(R.string.log_in_already_member_voice)
        blabladriverTextVoice.setText(blabladriverText)

        // Set Disclaimer
        val disclaimer = resources.getString(R.string.login_terms)
        val privacyUrl = resources.getString(R.string.setting_privacy_url)
        val termsUrl = resources.getString(R.string.settings_terms_url)

        // Each replaceFirst replaces the earliest remaining placeholder. The first
        // link-start/link-end pair therefore wraps the terms URL and the second wraps the privacy
        // URL, so the string resource must keep that order.
        val text = disclaimer
            .replaceFirst("{link-start}", "<a href=\"$termsUrl\">", false)
            .replaceFirst("{link-end}", "</a>", false)
            .replaceFirst("{link-start}", "<a href=\"$privacyUrl\">", false)
            .replaceFirst("{link-end}", "</a>", false)

        findViewById<Disclaimer>(R.id.login_disclaimer).setHtmlWithLink(text)
        findViewById<Disclaimer>(R.id.login_disclaimer).hideIcon()

        // click on login user
        findViewById<ItemNavigate>(R.id.login_text).setItemInfoTitle(
            resources.getString(R.string.log_in_already_member_yes)
        )
        findViewById<ItemNavigate>(R.id.login_text).setOnClickListener {
            loginUser()
        }
        // click on sign up user
        findViewById<ItemNavigate>(R.id.signup_text).setItemInfoTitle(
            resources.getString(R.string.log_in_already_member_no)
        )
        findViewById<ItemNavigate>(R.id.signup_text).setOnClickListener {
            signUpUser()
        }
    }

    private fun loginUser() {
        navigateToBlablacarToGetAccessToken(BlaBlaConnectNavigator.LoginType.Login)
    }

    private fun signUpUser() {
        navigateToBlablacarToGetAccessToken(BlaBlaConnectNavigator.LoginType.SignUp)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            resources.getInteger(R.integer.req_blablaconnect_user_info) -> {
                // A cancelled result, missing data or a missing display name all become
                // ResultUserNotPresent. This value is still non-null, so onStart will not relaunch
                // the check.
                userInfoResult = if (resultCode == Activity.RESULT_CANCELED || data == null || !data.hasExtra(BlablaConnectConstants.EXTERNAL_EXTRA_BLABLACONNECT_USER_DISPLAY_NAME)) {
                    BlablaConnectUserInfoResult.ResultUserNotPresent
                } else {
                    val name = data.getStringExtra(BlablaConnectConstants.EXTERNAL_EXTRA_BLABLACONNECT_USER_DISPLAY_NAME) ?: ""
                    val pictureUrl = data.getStringExtra(BlablaConnectConstants.EXTERNAL_EXTRA_BLABLACONNECT_USER_PHOTO_URL)
                    BlablaConnectUserInfoResult.ResultUserPresent(name, pictureUrl)
                }
            }

            resources.getInteger(R.integer.req_blablaconnect_token_from_web) -> {
                // Only RESULT_OK from the webview is recorded. Any other code leaves nothing
                // pending, so the presenter is not called and the user stays on this screen.
                if (resultCode == Activity.RESULT_OK) {
                    // isAutoConnect = false marks results from the webview path.
                    blablaConnectResult = if (data == null || !data.hasExtra(BlablaConnectConstants.EXTRA_BLABLACAR_USER)) {
                        BlablaConnectResult.LoginFailed(isAutoConnect = false)
                    } else {
                        BlablaConnectResult.LoginSuccess(
                            data.getParcelableExtra<BlablacarUser>(BlablaConnectConstants.EXTRA_BLABLACAR_USER)!!,
                            isAutoConnect = false
                        )
                    }
                    hasPendingBlablaConnectResult = true
                }
            }

            resources.getInteger(R.integer.req_blablaconnect_token_from_app) -> {
                // Every failure on the app path becomes AppTokenNotAvailable. Unlike a non-OK
                // webview result, it is still passed to the presenter.
                blablaConnectResult = if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(BlablaConnectConstants.EXTERNAL_EXTRA_BLABLACONNECT_USER_TOKEN)) {
                    BlablaConnectResult.AppTokenAvailable(data.getStringExtra(BlablaConnectConstants.EXTERNAL_EXTRA_BLABLACONNECT_USER_TOKEN)!!)
                } else {
                    BlablaConnectResult.AppTokenNotAvailable
                }
                hasPendingBlablaConnectResult = true
            }
        }

        // Results that became a pending connect result are not forwarded to super. User-info
        // results and unknown request codes are forwarded.
        if (!hasPendingBlablaConnectResult) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onResume() {
        super.onResume()
        // When returning from another activity, onActivityResult runs before onResume, so a result
        // stored there is delivered here.
        if (hasPendingBlablaConnectResult) {
            presenter.handleBlablaConnectResult(blablaConnectResult)
            hasPendingBlablaConnectResult = false
        }
    }

    override fun onStart() {
        super.onStart()
        // onStart runs every time the screen becomes visible. The check repeats only while no
        // user-info result exists, for example when the app or the permission is missing and
        // nothing was launched.
        if (userInfoResult == null) {
            navigateToBlablacarForInitialUserCheck()
        }
    }

    private fun navigateToBlablacarForInitialUserCheck() {
        val blablacarUserInfoIntent = Intent(BlablaConnectConstants.EXTERNAL_ACTION_BLABLACONNECT_USER_INFO)

        // The action must resolve to an activity and the permission must be granted. Otherwise
        // nothing is launched and userInfoResult stays null.
        if (blablacarUserInfoIntent.resolveActivity(packageManager) != null &&
            ActivityCompat.checkSelfPermission(this, BlablaConnectConstants.EXTERNAL_PERMISSION_BLABLACONNECT) == PackageManager.PERMISSION_GRANTED
        ) {
            try {
                startActivityForResult(blablacarUserInfoIntent, resources.getInteger(R.integer.req_blablaconnect_user_info))
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }

    /**
     * Clearing userInfoResult makes the token request below fail its logged-in check and open the
     * webview. It also lets the next onStart repeat the user-info check.
     */
    override fun attemptWebViewLogin() {
        userInfoResult = null
        navigateToBlablacarToGetAccessToken(BlaBlaConnectNavigator.LoginType.Login)
    }

    private fun navigateToBlablacarToGetAccessToken(loginType: BlaBlaConnectNavigator.LoginType) {
        val blablacarTokenIntent = Intent(BlablaConnectConstants.EXTERNAL_ACTION_BLABLACONNECT_USER_TOKEN)

        // The app path needs the app, the permission and a stored result reporting a logged-in
        // user. If any of these is missing, the webview is opened with the given login type. The
        // app path does not pass loginType on.
        if (blablacarTokenIntent.resolveActivity(packageManager) != null &&
            ActivityCompat.checkSelfPermission(this, BlablaConnectConstants.EXTERNAL_PERMISSION_BLABLACONNECT) == PackageManager.PERMISSION_GRANTED &&
            userInfoResult != null && userInfoResult!!.isBlablacarUserLoggedIn()
        ) {
            try {
                startActivityForResult(blablacarTokenIntent, resources.getInteger(R.integer.req_blablaconnect_token_from_app))
            } catch (e: Exception) {
                Timber.e(e)
            }
        } else {
            blaBlaConnectNavigator.startWebviewActivity(loginType)
        }
    }

    override fun displayLoginFailedMessage() {
        Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show()
    }

    /**
     * The user and phone number are written into the shared flow data before navigating, so the
     * following screens can read them.
     */
    override fun continueWithLoginSuccessful(user: BlablacarUser) {
        publicationFlowController.publicationFlowData.blablacarUser = user
        publicationFlowController.publicationFlowData.phoneNumber = user.phone

        // test if user has an address associated
        if (user.coordinates == null) {
            // A user without coordinates is sent to add an address, and the original extras are
            // passed along.
            navigationController.startActivity(AddAddressActivity::class, intent.extras)
        } else {
            val extras = intent.extras

            // When this screen was opened from the profile, it shows the success screen and
            // finishes itself.
            if (extras?.getString(ActivityNavigationController.ORIGIN) == ActivityNavigationController.ORIGIN_PROFILE) {
                navigationController.startActivity(SuccessActivity::class, intent.extras)
                finish()
            } else {
                // test if user is helper
                if (user.isHelper || extras?.getBoolean(ActivityNavigationController.BECOME_HELPER, false) != true) {
                    navigationController.startActivityClearTop(MapActivity::class)
                } else {
                    navigationController.startActivity(AddAddressActivity::class, intent.extras)
                }
            }
        }
    }
}
