/*
 * Holds an autocomplete place's precision flag and type string so Android can pass it between
 * components as a Parcelable; writeToParcel and the Creator must keep the same field order.
 */
package com.syleto.blablasolidarityshopping.model

import android.os.Parcel
import android.os.Parcelable

data class AutocompletePlacePrecision(val precise: Boolean, val type: String) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Booleans travel as ints, and createFromParcel treats any nonzero value as true.
        dest.writeInt(if (precise) 1 else 0)
        dest.writeString(type)
    }

    class Creator : Parcelable.Creator<AutocompletePlacePrecision> {
        override fun createFromParcel(source: Parcel): AutocompletePlacePrecision = AutocompletePlacePrecision(
            source.readInt() != 0,
            source.readString()!!
        )

        override fun newArray(size: Int): Array<AutocompletePlacePrecision?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<AutocompletePlacePrecision> = Creator()
    }
}
