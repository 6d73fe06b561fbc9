package com.syleto.blablasolidarityshopping.helpoffer

import com.syleto.blablasolidarityshopping.NavigationController

// Our presenter which give a text to the UI
class HelpOfferPresenter(private val screen: HelpOfferContract.UI,
                         private val navigationController: NavigationController
                ): HelpOfferContract.Presenter {
    override fun onScreenStart() {
        // The UI shows this text in its title voice widget.
        screen.showText("Title")
    }
}
