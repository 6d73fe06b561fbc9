/*
 * The UI passes the helper and order id to the Presenter, which answers through exactly one UI
 * callback per request.
 */
package com.syleto.blablasolidarityshopping.ordernumber

import com.syleto.blablasolidarityshopping.model.Helper

interface OrderNumberContract {
    interface Presenter {
        fun onScreenStart(helper: Helper)
        fun requestContact(orderId: String)
    }

    interface UI {
        fun displayHelperContacted()
        fun onHelperContactError()
    }
}
