/*
 * Both fields default to null, so an update can carry either, both or neither.
 */
package com.syleto.blablasolidarityshopping.model

import com.syleto.blablasolidarityshopping.blablaconnect.model.Phone

data class UserUpdate(
    val coordinates: Coordinates? = null,
    val phone: Phone? = null
)
