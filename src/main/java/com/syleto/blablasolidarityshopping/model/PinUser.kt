/*
 * Adapts a helper and its coordinates into a ClusterItem, so map clustering can place and label
 * each pin.
 */
package com.syleto.blablasolidarityshopping.model

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem

data class PinUser(val helper: Helper, val lat: Double, val lng:Double, val comment:String): ClusterItem {
    override fun getTitle(): String {
        return helper.name;
    }

    override fun getSnippet(): String {
        // The snippet is always empty, so only the title shows text.
        return "";
    }

    override fun getPosition(): LatLng {
        return LatLng(lat, lng)
    }
}
