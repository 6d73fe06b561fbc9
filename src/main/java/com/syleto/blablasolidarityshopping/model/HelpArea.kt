/*
 * A circle given by a centre latitude and longitude, with the radius held as text.
 */
package com.syleto.blablasolidarityshopping.model

data class HelpArea(
    val latitude: Double,
    val longitude: Double,
    val radius: String
)
