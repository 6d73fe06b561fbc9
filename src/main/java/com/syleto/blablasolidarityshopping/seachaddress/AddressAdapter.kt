/*
 * Shows autocomplete address suggestions as rows in a RecyclerView, each row being an ItemNavigate
 * with an arrow, the address main text as title and its secondary text as detail. The click
 * callback given to the adapter is passed to every view holder, which calls it with the address
 * bound to that row. The adapter has no way to change its list, so new results are shown by
 * building a new adapter.
 */
package com.syleto.blablasolidarityshopping.seachaddress

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.syleto.blablasolidarityshopping.R
import com.syleto.blablasolidarityshopping.model.AutocompleteAddress
import com.syleto.pixar.widget.items.ItemNavigate

class AddressAdapter(
    private val addresses: List<AutocompleteAddress>,
    private val onAddressClicked: (AutocompleteAddress) -> Unit
) : RecyclerView.Adapter<AddressAdapter.AddressViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddressViewHolder {
        // attachToRoot is false because the RecyclerView adds the row to itself; attaching here
        // would add it twice.
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.item_search_address,
            parent, false
        )

        return AddressViewHolder(itemView, onAddressClicked)
    }

    override fun getItemCount(): Int {
        return addresses.size
    }

    override fun onBindViewHolder(holder: AddressViewHolder, position: Int) {
        holder.bind(addresses[position])
    }

    /**
     * The row's root view is cast to ItemNavigate when the holder is built, so item_search_address
     * must have an ItemNavigate as its root or this throws ClassCastException.
     */
    class AddressViewHolder(
        itemView: View,
        private val onAddressClicked: (AutocompleteAddress) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {

        // Layout navigate item
        private val addressItem: ItemNavigate = itemView as ItemNavigate

        /**
         * The click listener is set again on every bind, so a recycled row reports the address it
         * now shows and not the one it showed before.
         */
        fun bind(address: AutocompleteAddress) {
            addressItem.apply {
                displayArrowIcon()
                setItemInfoTitle(address.mainText)
                setItemInfoMainInfo(address.secondaryText)
                setOnClickListener {
                    onAddressClicked.invoke(address)
                }
            }
        }
    }

}
