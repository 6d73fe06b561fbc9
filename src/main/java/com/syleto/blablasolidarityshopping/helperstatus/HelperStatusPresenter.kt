/*
 * Presenter for the helper status screen, which shows the user's profile and reacts to its
 * buttons. On start it takes the user from UserProvider and copies it into the shared publication
 * flow data. For helpers it then loads their offer on the IO dispatcher and switches to Main to
 * display it; non-helpers, or a failed load, get the basic user view. The other handlers start
 * edit screens, the map or the browser, update availability, or clear stored data on logout. The
 * helper and comment fields exist only after a successful offer load, so editing the description
 * depends on that load having finished.
 */
package com.syleto.blablasolidarityshopping.helperstatus

import android.content.res.Resources
import android.os.Bundle

import com.syleto.blablasolidarityshopping.ActivityNavigationController
import com.syleto.blablasolidarityshopping.NavigationController
import com.syleto.blablasolidarityshopping.PublicationFlowController
import com.syleto.blablasolidarityshopping.R
import com.syleto.blablasolidarityshopping.addaddress.AddAddressActivity
import com.syleto.blablasolidarityshopping.benefits.BenefitsActivity
import com.syleto.blablasolidarityshopping.blablaconnect.model.BlablacarUser
import com.syleto.blablasolidarityshopping.helpdescription.HelpDescriptionActivity
import com.syleto.blablasolidarityshopping.map.MapActivity
import com.syleto.blablasolidarityshopping.model.Helper
import com.syleto.blablasolidarityshopping.phone.PhoneActivity
import com.syleto.blablasolidarityshopping.repository.Results
import com.syleto.blablasolidarityshopping.repository.offer.OfferRepository
import com.syleto.blablasolidarityshopping.util.BrowserController
import com.syleto.blablasolidarityshopping.util.UserProvider
import com.syleto.blablasolidarityshopping.util.sharedPrefs.EncryptedSharedPreferences

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HelperStatusPresenter(
  private val screen: HelperStatusContract.UI,
  private val navigationController: NavigationController,
  private val encryptedSharedPreferences: EncryptedSharedPreferences,
  private val offerRepository: OfferRepository,
  private val browserController: BrowserController,
  private val resources: Resources,
  private val userProvider: UserProvider,
  private val publicationFlowController: PublicationFlowController
) : HelperStatusContract.Presenter, CoroutineScope {

  /**
   * Parent of every coroutine started by launch here; combined with Dispatchers.IO, so launched
   * work runs off the main thread unless it switches context.
   */
  private val job = Job()
  override val coroutineContext: CoroutineContext
    get() = job + Dispatchers.IO
  private lateinit var blablacarUser: BlablacarUser

  /**
   * helper and comment are assigned only in the Results.Success branch; reading them before that
   * throws UninitializedPropertyAccessException.
   */
  private lateinit var helper: Helper
  private lateinit var comment: String

  override fun onScreenStart(user: BlablacarUser) {
    val userFromProvider = userProvider.getUser()
    publicationFlowController.run {
      // Assigned even when the provider returns null, so a missing user clears the user held in
      // the shared flow data.
      publicationFlowData.blablacarUser = userFromProvider
    }

    // With no user from the provider, nothing is displayed and blablacarUser stays uninitialised.
    userFromProvider?.let {
      blablacarUser = it
      if (blablacarUser.isHelper) {
        launch {
          val offerInfo = offerRepository.getOffer(blablacarUser.userId)
          // The network call ran on IO; the screen is updated only after switching to the main
          // thread.
          withContext(Dispatchers.Main) {
            when (offerInfo) {
              is Results.Success -> {
                // The offer's helper data and active flag are shown first, then kept for a later
                // edit of the description.
                screen.displayPrivateHelperInfo(offerInfo.result.helper, offerInfo.result.isActive)
                helper = offerInfo.result.helper
                comment = offerInfo.result.comment
              }
              is Results.Failure -> {
                // A failed offer load falls back to the same view a non-helper gets.
                screen.displayUserInfo(blablacarUser)
              }
            }
          }
        }
      } else {
        screen.displayUserInfo(blablacarUser)
      }
    }
  }

  /**
   * Forwards the helper and comment stored by a successful offer load, so this throws if tapped
   * before that load succeeds.
   */
  override fun onEditInfoNavClicked() {
    navigationController.startActivity(
      HelpDescriptionActivity::class,
      Bundle().apply {
        putSerializable("helper", helper)
        putString("comment", comment)
      }
    )
  }

  override fun onEditAddressClicked() {
    navigationController.startActivity(
      AddAddressActivity::class,
      Bundle().apply {
        putBoolean(ActivityNavigationController.CHANGE_ADDRESS, true)
      }
    )
  }

  override fun onEditPhoneClicked() {
    navigationController.startActivity(
      PhoneActivity::class,
      Bundle().apply { putBoolean(ActivityNavigationController.CHANGE_PHONE, true) })
  }

  override fun onAvailableNavClicked() {
    navigationController.startActivityClearTop(MapActivity::class)
  }

  // Sends the user to the first missing step: address, then phone, then help description
  override fun onBecomeAHelperClicked() {
    val bundle = Bundle()
    bundle.putString(ActivityNavigationController.ORIGIN, ActivityNavigationController.ORIGIN_PRIVATE_PROFILE)
    bundle.putBoolean(ActivityNavigationController.BECOME_HELPER, true)
    with(publicationFlowController.publicationFlowData) {
      // Example: a location with latitude set but longitude null counts as missing and opens
      // AddAddressActivity; a phone whose nationalNumber is null opens PhoneActivity.
      if (userProfileLocationData?.latitude == null || userProfileLocationData?.longitude == null) {
        navigationController.startActivity(AddAddressActivity::class, bundle)
      } else if (phoneNumber == null || phoneNumber?.nationalNumber == null) {
        navigationController.startActivity(PhoneActivity::class, bundle)
      } else {
        navigationController.startActivity(HelpDescriptionActivity::class, bundle)
      }
    }
  }


  override fun onHelperAvailabilityChanged(isAvailable: Boolean) {
    launch {
      // Runs on the IO dispatcher, and the screen is not refreshed from here.
      offerRepository.updateOfferAvailability(isAvailable)
    }
  }

  override fun onWhatClicked() {
    navigationController.startActivity(BenefitsActivity::class)
  }

  override fun onTermsClicked() {
    browserController.launchBrowser(resources.getString(R.string.settings_terms_url))
  }

  override fun onPrivacyClicked() {
    browserController.launchBrowser(resources.getString(R.string.setting_privacy_url))
  }

  override fun onContactClicked() {
  }

  override fun onLogoutClicked() {
    // commit() writes synchronously, so the preferences are already empty before the map is
    // opened.
    encryptedSharedPreferences.edit().clear().commit()
    // With the location reset to null, a later onBecomeAHelperClicked starts again at the address
    // step.
    publicationFlowController.run {
      publicationFlowData.phoneNumber = null
      publicationFlowData.userProfileLocationData = null
      publicationFlowData.searchedLocationData = null
      publicationFlowData.comment = null
      publicationFlowData.hasACar = null
      publicationFlowData.blablacarUser = null
    }

    navigationController.startActivityClearTop(MapActivity::class)
  }

  override fun onCovidGuildlinesClicked() {
    // An IllegalArgumentException is swallowed, so the tap then has no visible effect; the terms
    // and privacy handlers do not catch it.
    try {
      browserController.launchBrowser(resources.getString(R.string.settings_covid_guidelines_url))
    } catch (e: IllegalArgumentException) {
    }
  }
}
