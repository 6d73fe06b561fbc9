package com.syleto.blablasolidarityshopping.blablaconnect.model

import android.os.Parcel
import android.os.Parcelable

data class Phone(
    val countryCode: Int?,
    val nationalNumber: Long?,
) : Parcelable {
    /**
     * Each nullable value is stored as a presence flag and then the value (nationalNumber as a
     * Long). For example, countryCode 33 with no nationalNumber is written as 1, 33, 0, and reads
     * follow that order.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) {
            parcel.readInt()
        } else {
            null
        },
        if (parcel.readInt() != 0) {
            parcel.readLong()
        } else {
            null
        },
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (countryCode != null) {
            parcel.writeInt(1)
            parcel.writeInt(countryCode)
        } else {
            parcel.writeInt(0)
        }
        if (nationalNumber != null) {
            parcel.writeInt(1)
            parcel.writeLong(nationalNumber)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Phone> {
        override fun createFromParcel(parcel: Parcel): Phone = Phone(parcel)

        override fun newArray(size: Int): Array<Phone?> = arrayOfNulls(size)
    }
}
