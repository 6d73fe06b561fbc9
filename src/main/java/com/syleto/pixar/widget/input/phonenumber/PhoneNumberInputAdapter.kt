package com.syleto.pixar.widget.input.phonenumber

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

/**
 * The country spinner's adapter: the closed spinner shows shortLabel, the drop-down list shows
 * longLabel.
 */
class PhoneNumberInputAdapter(context: Context) :
    ArrayAdapter<PhoneNumberInputItem>(context, android.R.layout.simple_spinner_item) {

    init {
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }

    /**
     * Replaces the items; the spinner is notified of the change.
     */
    fun setItems(items: List<PhoneNumberInputItem>) {
        setNotifyOnChange(false)
        clear()
        addAll(items)
        notifyDataSetChanged()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        (super.getView(position, convertView, parent) as TextView).apply {
            text = getItem(position)?.shortLabel
        }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        (super.getDropDownView(position, convertView, parent) as TextView).apply {
            text = getItem(position)?.longLabel
        }
}
