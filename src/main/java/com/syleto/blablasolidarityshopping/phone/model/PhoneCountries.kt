/*
 * Lists phone countries, each carrying a region code, label, title and example.
 */
package com.syleto.blablasolidarityshopping.phone.model

data class PhoneCountries(
    val phoneCountries: List<PhoneCountry>
) {

    data class PhoneCountry(
        val regionCode: String,
        val label: String,
        val title: String,
        val example: String
    )
}
