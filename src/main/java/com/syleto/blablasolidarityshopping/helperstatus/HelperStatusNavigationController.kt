/*
 * Opens the helper status screen for a result, handing it the given user inside a Bundle through
 * the shared NavigationController.
 */
package com.syleto.blablasolidarityshopping.helperstatus

import android.os.Bundle

import com.syleto.blablasolidarityshopping.NavigationController
import com.syleto.blablasolidarityshopping.R
import com.syleto.blablasolidarityshopping.blablaconnect.model.BlablacarUser

class HelperStatusNavigationController(
  private val navigationController: NavigationController
) {

  companion object {
    const val EXTRA_UPDATE_MAP = "UPDATE_MAP"
    const val EXTRA_BBC_USER = "BBC_USER"
  }

  fun startHelperStatusActivity(user: BlablacarUser) =
    navigationController.startActivityForResult(
      HelperStatusActivity::class,
      Bundle().apply {
        // The user goes in as a Parcelable under EXTRA_BBC_USER, so the opened screen must read it
        // back with that same key.
        putParcelable(EXTRA_BBC_USER, user)
      },
      R.integer.req_user_profile
    )
}
