/*
 * Pairs a landing presenter, driven only by onScreenStart, with an empty UI interface.
 */
package com.syleto.blablasolidarityshopping.landing

interface LandingContract {
    interface Presenter {
        fun onScreenStart()
    }

    interface UI {
    }

}
