package com.syleto.pixar.widget.items

/**
 * The radio check state that an [ItemDeclaredChoiceGroup] sets and shows on its children.
 */
interface Checkable {

    fun isRadioChecked(): Boolean

    fun setRadioChecked(isRadioChecked: Boolean)

    fun toggleRadio()
}
