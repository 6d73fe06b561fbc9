/*
 * Carries only an isActive flag, without the other fields of Offer.
 */
package com.syleto.blablasolidarityshopping.model

data class OfferAvailability(
    val isActive: Boolean
)
