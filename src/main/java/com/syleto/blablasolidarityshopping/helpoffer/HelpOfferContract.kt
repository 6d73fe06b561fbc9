package com.syleto.blablasolidarityshopping.helpoffer

interface HelpOfferContract {
    // The contract of the Activity
    interface UI {
        /**
         * Implementations look up views, so this may only be called once the layout is set.
         */
        fun showText(text: String)
    }

    interface Presenter {
        /**
         * Called once per activity creation, after the layout is inflated.
         */
        fun onScreenStart()
    }
}
