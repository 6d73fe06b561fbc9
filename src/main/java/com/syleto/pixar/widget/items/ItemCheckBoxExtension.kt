/*
 * Lets callers pass a Kotlin lambda, wrapped as a CompoundButton.OnCheckedChangeListener, to
 * ItemCheckbox's listener setter.
 */
package com.syleto.pixar.widget.items

import android.widget.CompoundButton

fun ItemCheckbox.setOnCheckedChangeListener(onCheckedChange: (CompoundButton, Boolean) -> Unit) = setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { buttonView, isChecked -> onCheckedChange.invoke(buttonView, isChecked) })
