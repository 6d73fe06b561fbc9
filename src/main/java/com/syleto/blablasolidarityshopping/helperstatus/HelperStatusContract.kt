/*
 * Defines the two-way link between the helper status screen and its presenter. UI lets the
 * presenter show either helper mode or plain user mode. Presenter receives the screen start with
 * the user, plus callbacks for taps on the screen's items and for availability changes.
 */
package com.syleto.blablasolidarityshopping.helperstatus

import com.syleto.blablasolidarityshopping.blablaconnect.model.BlablacarUser
import com.syleto.blablasolidarityshopping.model.Helper

interface HelperStatusContract {

    interface UI {
        fun displayPrivateHelperInfo(helper: Helper, isAvailable: Boolean)
        fun displayUserInfo(user: BlablacarUser)
    }

    interface Presenter {
        fun onScreenStart(user: BlablacarUser)
        fun onCovidGuildlinesClicked()
        fun onAvailableNavClicked()
        fun onEditInfoNavClicked()
        fun onEditAddressClicked()
        fun onEditPhoneClicked()
        fun onHelperAvailabilityChanged(isAvailable: Boolean)
        fun onWhatClicked()
        fun onBecomeAHelperClicked()
        fun onContactClicked()
        fun onPrivacyClicked()
        fun onTermsClicked()
        fun onLogoutClicked()
    }
}
