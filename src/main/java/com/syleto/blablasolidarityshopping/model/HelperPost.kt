/*
 * Holds a helper's free-text comment and whether they have a car.
 */
package com.syleto.blablasolidarityshopping.model

data class HelperPost(
    val comment: String,
    val hasCar: Boolean
)
