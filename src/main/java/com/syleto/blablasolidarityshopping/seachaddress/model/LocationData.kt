/*
 * Parcelable point with an optional address; toLatLng passes latitude first, the reverse of the
 * constructor's longitude-first order.
 */
package com.syleto.blablasolidarityshopping.seachaddress.model

import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng
import kotlinx.android.parcel.Parcelize

@Parcelize
data class LocationData(val longitude: Double, val latitude: Double, val address: String?) : Parcelable {

    fun toLatLng(): LatLng {
        return LatLng(latitude, longitude)
    }

}
