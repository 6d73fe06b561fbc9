/*
 * BlablacarUser holds a user profile and implements Parcelable by hand so that it can travel
 * through Android Parcels. writeToParcel writes the fields in a fixed order, and the Parcel
 * constructor reads them back in exactly that order. The CREATOR companion exposes that
 * constructor to the platform. The nullable phone and feature flags are each preceded by an int
 * presence flag, while coordinates rely on writeParcelable and readParcelable. Any added, removed
 * or reordered field must change in both places at once, or every later read shifts.
 */
package com.syleto.blablasolidarityshopping.blablaconnect.model

import android.os.Parcel
import android.os.Parcelable
import com.syleto.blablasolidarityshopping.model.Coordinates

data class BlablacarUser(
    val age: Int,
    val bio: String,
    val displayName: String,
    val email: String,
    val emailVerified: Boolean,
    val firstname: String,
    val gender: String,
    val grade: Int,
    val helperGrade: String,
    val idChecked: String,
    val lastname: String,
    val phoneVerified: Boolean,
    val picture: String,
    val rating: Double,
    val ratingCount: Int,
    val legacyUserId: Int,
    val userId: String,
    val phone: Phone?,
    val coordinates: Coordinates?,
    var isHelper: Boolean,
    val featureFlags: FeatureFlag?,
) : Parcelable {

    /**
     * Each requireNotNull turns a null string read from the parcel into an
     * IllegalArgumentException rather than storing it in a non-null property.
     */
    constructor(parcel: Parcel) : this(
        age = parcel.readInt(),
        bio = requireNotNull(parcel.readString()),
        displayName = requireNotNull(parcel.readString()),
        email = requireNotNull(parcel.readString()),
        emailVerified = parcel.readInt() != 0,
        firstname = requireNotNull(parcel.readString()),
        gender = requireNotNull(parcel.readString()),
        grade = parcel.readInt(),
        helperGrade = requireNotNull(parcel.readString()),
        idChecked = requireNotNull(parcel.readString()),
        lastname = requireNotNull(parcel.readString()),
        phoneVerified = parcel.readInt() != 0,
        picture = requireNotNull(parcel.readString()),
        rating = parcel.readDouble(),
        ratingCount = parcel.readInt(),
        legacyUserId = parcel.readInt(),
        userId = requireNotNull(parcel.readString()),
        phone = if (parcel.readInt() != 0) {
            Phone.createFromParcel(parcel)
        } else {
            null
        },
        coordinates = parcel.readParcelable(BlablacarUser::class.java.classLoader),
        isHelper = parcel.readInt() != 0,
        featureFlags = if (parcel.readInt() != 0) {
            FeatureFlag.createFromParcel(parcel)
        } else {
            null
        }
    )

    /**
     * Booleans are written as ints: emailVerified true becomes 1, and the constructor reads 1 != 0
     * back as true.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(age)
        parcel.writeString(bio)
        parcel.writeString(displayName)
        parcel.writeString(email)
        parcel.writeInt(if (emailVerified) 1 else 0)
        parcel.writeString(firstname)
        parcel.writeString(gender)
        parcel.writeInt(grade)
        parcel.writeString(helperGrade)
        parcel.writeString(idChecked)
        parcel.writeString(lastname)
        parcel.writeInt(if (phoneVerified) 1 else 0)
        parcel.writeString(picture)
        parcel.writeDouble(rating)
        parcel.writeInt(ratingCount)
        parcel.writeInt(legacyUserId)
        parcel.writeString(userId)
        if (phone != null) {
            parcel.writeInt(1)
            // Phone is written directly rather than through writeParcelable, so the reader must
            // call Phone.createFromParcel itself.
            phone.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        // writeParcelable records null coordinates itself, so no separate presence flag is written
        // here.
        parcel.writeParcelable(coordinates, flags)
        parcel.writeInt(if (isHelper) 1 else 0)
        if (featureFlags != null) {
            parcel.writeInt(1)
            featureFlags.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    /**
     * This returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * FeatureFlag carries one boolean, parcelled as a single int, 1 or 0.
     */
    data class FeatureFlag(val isCarrefour: Boolean) : Parcelable {
        constructor(parcel: Parcel) : this(parcel.readInt() != 0)

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(if (isCarrefour) 1 else 0)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<FeatureFlag> {
            override fun createFromParcel(parcel: Parcel): FeatureFlag = FeatureFlag(parcel)

            override fun newArray(size: Int): Array<FeatureFlag?> = arrayOfNulls(size)
        }
    }

    /**
     * Android looks up this companion by the name CREATOR to rebuild instances, and newArray
     * returns arrays filled with nulls.
     */
    companion object CREATOR : Parcelable.Creator<BlablacarUser> {
        const val DEFAULT_PICTURE_URL: String =
            "https://cdn.example/images/avatar/default/passenger-m-02.png"

        override fun createFromParcel(parcel: Parcel): BlablacarUser = BlablacarUser(parcel)

        override fun newArray(size: Int): Array<BlablacarUser?> = arrayOfNulls(size)
    }
}
