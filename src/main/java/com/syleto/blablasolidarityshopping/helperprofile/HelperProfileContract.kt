/*
 * Pairs the helper profile screen with its presenter, which takes a helper, requests contact and
 * reports the outcome back.
 */
package com.syleto.blablasolidarityshopping.helperprofile

import com.syleto.blablasolidarityshopping.model.Helper

interface HelperProfileContract {
    interface UI {
        fun displayHelperContacted()
        fun onHelperContactError()
    }

    interface Presenter {
        fun onScreenStart(helper: Helper)
        fun requestContact()
    }
}
