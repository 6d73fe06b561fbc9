/*
 * Bundles one offer's helper, comment, transport mode, coordinates and active state.
 */
package com.syleto.blablasolidarityshopping.model

data class Offer(
    val id: String,
    val helper: Helper,
    val comment: String,
    val transportMode: String,
    val coordinates: Coordinates,
    val isActive: Boolean
)
