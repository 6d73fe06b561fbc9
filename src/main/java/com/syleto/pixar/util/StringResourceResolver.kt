/*
 * Reads a text attribute, showing a placeholder in the layout editor and asking the module's
 * strings provider when the text is empty.
 */
package com.syleto.pixar.util

import android.content.res.TypedArray
import com.syleto.pixar.module.PixarModule

private const val EMPTY = ""

private const val PLACEHOLDER = "Placeholder"

fun resolveStringResource(styleAttributes: TypedArray, attr: Int, inEditMode: Boolean): CharSequence? =
    if (styleAttributes.hasValue(attr)) {
        styleAttributes.getText(attr).let {
            when {
                // Empty text goes through the strings provider by resource id, which is 0 if the
                // attribute holds no resource.
                EMPTY == it -> if (inEditMode) PLACEHOLDER else PixarModule.getInstance().stringsProvider.get(
                    styleAttributes.getResourceId(
                        attr,
                        0
                    )
                )
                else -> it
            }
        }
    } else {
        if (inEditMode) PLACEHOLDER else null
    }

/**
 * Without JvmName this extension would clash on the JVM with the function above, which takes the
 * same parameters.
 */
@JvmName("resolveStringResourceOf")
fun TypedArray.resolveStringResource(attr: Int, inEditMode: Boolean): CharSequence? =
    resolveStringResource(this, attr, inEditMode)
