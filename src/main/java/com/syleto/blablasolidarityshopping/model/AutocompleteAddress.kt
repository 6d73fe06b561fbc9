/*
 * Holds one address suggestion, read from JSON through Gson. The precise and history flags come
 * from snake_case keys. It is Parcelable so it can be passed between Android components.
 */
package com.syleto.blablasolidarityshopping.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * Used to parse and serialize a address autocomplete
 */
data class AutocompleteAddress(
		val address: String,
		val mainText: String,
		val secondaryText: String,
		val id: String,
		@SerializedName("precise")
		val isPrecise: Boolean,
		@SerializedName("user_history")
		val isHistory: Boolean
) : Parcelable {
	/**
	 * Builds an entry from free text alone: empty texts and id, and both flags false.
	 */
	constructor(address: String) : this(address, "", "", "", false, false)

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		with(dest) {
			writeString(address)
			writeString(mainText)
			writeString(secondaryText)
			writeString(id)
			// Booleans are written as ints, 1 for true and 0 for false. createFromParcel must read
			// the fields in exactly this order.
			writeInt((if (isPrecise) 1 else 0))
			writeInt((if (isHistory) 1 else 0))
		}
	}

	companion object {
		@JvmField
		val CREATOR = object : Parcelable.Creator<AutocompleteAddress> {
			override fun createFromParcel(source: Parcel): AutocompleteAddress {
				// Reads the fields in write order, and any nonzero int counts as true.
				return AutocompleteAddress(
						source.readString(),
						source.readString(),
						source.readString(),
						source.readString(),
						source.readInt() != 0,
						source.readInt() != 0
				)
			}

			override fun newArray(size: Int): Array<AutocompleteAddress?> {
				return arrayOfNulls(size)
			}
		}
	}
}
