/*
 * Holds a resolved place: address parts, coordinates and a precision. It is written to and read
 * from a Parcel field by field. The precision is written inline into the same parcel, so the read
 * order must match the write order exactly.
 */
package com.syleto.blablasolidarityshopping.model

import android.os.Parcel
import android.os.Parcelable

data class AutocompletePlace(
		val address: String,
		val formattedAddress: String,
		val city: String,
		val countryCode: String,
		val countryName: String?,
		val streetNumber: String,
		val streetName: String,
		val postalCode: String,
		val state: String,
		val id: String,
		val latitude: Double,
		val longitude: Double,
		val precision: AutocompletePlacePrecision
) : Parcelable {
	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		with(dest) {
			writeString(address)
			writeString(formattedAddress)
			writeString(city)
			writeString(countryCode)
			// countryName is the only nullable string, and writeString accepts null.
			writeString(countryName)
			writeString(streetNumber)
			writeString(streetName)
			writeString(postalCode)
			writeString(state)
			writeString(id)
			writeDouble(latitude)
			writeDouble(longitude)
			// Precision writes its own fields straight after the coordinates, so it has to be read
			// last.
			precision.writeToParcel(this, 0)
		}
	}

	companion object {
		@JvmField
		val CREATOR = object : Parcelable.Creator<AutocompletePlace> {
			override fun createFromParcel(source: Parcel): AutocompletePlace {
				// Reads ten strings, then latitude, then longitude, then the precision through its
				// own CREATOR, matching writeToParcel.
				return AutocompletePlace(
						source.readString(),
						source.readString(),
						source.readString(),
						source.readString(),
						source.readString(),
						source.readString(),
						source.readString(),
						source.readString(),
						source.readString(),
						source.readString(),
						source.readDouble(),
						source.readDouble(),
						AutocompletePlacePrecision.CREATOR.createFromParcel(source)
				)
			}

			// Returns an array of the requested size filled with nulls, which the Parcelable
			// machinery fills in later.
			override fun newArray(size: Int): Array<AutocompletePlace?> {
				return arrayOfNulls(size)
			}
		}
	}
}
