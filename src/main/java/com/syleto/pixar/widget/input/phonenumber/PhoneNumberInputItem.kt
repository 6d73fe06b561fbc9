package com.syleto.pixar.widget.input.phonenumber

/**
 * One country of a [PhoneNumberInput]: its calling code without "+", the label shown in the closed
 * spinner and the label shown in the drop-down list.
 */
data class PhoneNumberInputItem(
    val countryCode: String,
    val shortLabel: String,
    val longLabel: String
)
