/*
 * A rectangle given by its south-west and north-east corners, in latitude and longitude.
 */
package com.syleto.blablasolidarityshopping.model

data class BoundingBox(
    val swLat: Double,
    val swLon: Double,
    val neLat: Double,
    val neLon: Double
)
