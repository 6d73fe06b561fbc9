/*
 * A latitude/longitude pair that Android can pass between components as a Parcelable, and that
 * toLatLng turns into the maps library's LatLng.
 */
package com.syleto.blablasolidarityshopping.model

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng

data class Coordinates(val latitude: Double, val longitude: Double) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Latitude is written first, and createFromParcel reads the two doubles in that same
        // order; swapping the order on either side would transpose the point.
        dest.writeDouble(latitude)
        dest.writeDouble(longitude)
    }

    class Creator : Parcelable.Creator<Coordinates> {

        override fun createFromParcel(source: Parcel): Coordinates = Coordinates(
            source.readDouble(), source.readDouble()
        )

        override fun newArray(size: Int): Array<Coordinates?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Coordinates> = Creator()
    }
}

fun Coordinates.toLatLng(): LatLng = LatLng(latitude, longitude)
