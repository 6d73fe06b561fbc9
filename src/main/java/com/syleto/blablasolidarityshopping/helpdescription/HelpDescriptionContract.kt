/*
 * Links the description screen and its presenter: postOffer sends the flow data, and the UI
 * receives loader and completion callbacks.
 */
package com.syleto.blablasolidarityshopping.helpdescription

import com.syleto.blablasolidarityshopping.PublicationFlowData

interface HelpDescriptionContract {
    interface UI {
        fun showLoader()
        fun hideLoader()
        fun onPostFinished()
    }

    interface Presenter {

        fun postOffer(publicationFlowData: PublicationFlowData)
        fun unbind()
    }
}
