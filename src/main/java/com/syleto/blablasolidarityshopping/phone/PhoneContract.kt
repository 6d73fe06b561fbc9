/*
 * Defines the presenter/UI pair for the phone screen. The activity forwards lifecycle and clicks
 * to Presenter. The presenter answers through UI with the country list, the default selection or
 * navigation.
 */
package com.syleto.blablasolidarityshopping.phone

import android.content.Intent

import com.syleto.blablasolidarityshopping.model.Helper
import com.syleto.pixar.widget.input.phonenumber.PhoneNumberInputItem

interface PhoneContract {

    interface Presenter {
        fun updatePhoneCountries()

        /**
         * The intent is passed through so its extras reach the presenter's follow-up steps.
         */
        fun onEndFlowClicked(countryCode: String, phoneNumber: String, intent: Intent)

        fun updateUser(intent: Intent)

        fun postContact(helperId: String, intent: Intent)

        fun onScreenStart(
            origin: String,
            becomeHelper: Boolean,
            updatePhone: Boolean,
            helper: Helper?
        )

        fun unbind()
    }

    interface UI {
        fun navigateToDescription()
        fun showLoader()
        fun hideLoader()
        fun displayCountries(countries: List<PhoneNumberInputItem>)
        /**
         * The position indexes the list last given to displayCountries.
         */
        fun displayDefaultPhoneCountry(position: Int)
    }
}
