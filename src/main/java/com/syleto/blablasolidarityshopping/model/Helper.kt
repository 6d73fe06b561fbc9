/*
 * A helper user's profile, written to a Parcel field by field in a fixed order that
 * Creator.createFromParcel must mirror exactly; the class is also Serializable. The companion
 * defines the grade codes, and getGradeStringResource maps a grade to its label string resource.
 */
package com.syleto.blablasolidarityshopping.model

import android.os.Parcel
import android.os.Parcelable
import com.syleto.blablasolidarityshopping.R
import java.io.Serializable

data class Helper(
    val userId: String,
    val phoneNumber: String?,
    val name: String,
    val age: Int?,
    val picture: String,
    val phoneVerified: Boolean,
    val emailVerified: Boolean,
    val idCheck: Boolean,
    val hasCar: Boolean,
    val bbcRating: Double,
    val bbcRatingCount: Int,
    val grade: Int,
    val memberSince: String
) : Parcelable, Serializable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(userId)
        // phoneNumber may be null: writeString accepts null, and the Creator reads this field
        // without a non-null assertion, unlike the other strings.
        dest.writeString(phoneNumber)
        dest.writeString(name)
        // Presence flag followed by the value when age is set
        if (age != null) {
            dest.writeInt(1)
            dest.writeInt(age)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(picture)
        dest.writeInt(if (phoneVerified) 1 else 0)
        dest.writeInt(if (emailVerified) 1 else 0)
        dest.writeInt(if (idCheck) 1 else 0)
        dest.writeInt(if (hasCar) 1 else 0)
        dest.writeDouble(bbcRating)
        dest.writeInt(bbcRatingCount)
        dest.writeInt(grade)
        dest.writeString(memberSince)
    }

    class Creator : Parcelable.Creator<Helper> {
        /**
         * Kotlin evaluates the arguments in order, so each read matches the write at the same
         * position. Age is read only when its flag is nonzero: flag 1 followed by 34 gives age 34,
         * and flag 0 gives null.
         */
        override fun createFromParcel(source: Parcel): Helper = Helper(
            source.readString()!!,
            source.readString(),
            source.readString()!!,
            if (source.readInt() != 0) source.readInt() else null,
            source.readString()!!,
            source.readInt() != 0,
            source.readInt() != 0,
            source.readInt() != 0,
            source.readInt() != 0,
            source.readDouble(),
            source.readInt(),
            source.readInt(),
            source.readString()!!
        )

        override fun newArray(size: Int): Array<Helper?> = arrayOfNulls(size)
    }

    companion object {

        const val GRADE_UNKNOWN = -1
        const val GRADE_BEGINNER = 0
        const val GRADE_REGULAR = 1
        const val GRADE_CONFIRMED = 2
        const val GRADE_EXPERT = 3
        const val GRADE_AMBASSADOR = 4
        @JvmField val CREATOR: Parcelable.Creator<Helper> = Creator()
    }
}

/**
 * Returns -1 instead of a resource id for GRADE_UNKNOWN or any other unlisted grade, so callers
 * must check the result before loading the string.
 */
fun Helper.getGradeStringResource(): Int = when (grade) {
    Helper.GRADE_BEGINNER -> R.string.grade_label_BEGINNER
    Helper.GRADE_REGULAR -> R.string.grade_label_REGULAR
    Helper.GRADE_CONFIRMED -> R.string.grade_label_CONFIRMED
    Helper.GRADE_EXPERT -> R.string.grade_label_EXPERT
    Helper.GRADE_AMBASSADOR -> R.string.grade_label_AMBASSADOR
    else -> -1
}
