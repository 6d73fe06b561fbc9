/*
 * Pairs a list of Offer values with an integer tooManyHelpers count.
 */
package com.syleto.blablasolidarityshopping.model

data class OfferList(
    val offers: List<Offer>,
    val tooManyHelpers: Int
)
