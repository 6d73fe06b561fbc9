/*
 * Holds the data gathered for a publication in one mutable object; each field is nullable and
 * starts as null, so an instance can be created empty and filled step by step.
 */
package com.syleto.blablasolidarityshopping

import com.syleto.blablasolidarityshopping.blablaconnect.model.BlablacarUser
import com.syleto.blablasolidarityshopping.blablaconnect.model.Phone
import com.syleto.blablasolidarityshopping.seachaddress.model.LocationData

data class PublicationFlowData(
    var blablacarUser: BlablacarUser? = null,
    var phoneNumber: Phone? = null,
    var comment: String? = null,
    var hasACar: Boolean? = null,
    var searchedLocationData: LocationData? = null,
    var userProfileLocationData: LocationData? = null
)
