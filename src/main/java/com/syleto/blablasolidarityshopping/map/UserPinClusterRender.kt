/*
 * Draws each PinUser cluster item on a Google map as a profile picture.
 * onBeforeClusterItemRendered first gives the marker a placeholder icon. Once the marker exists,
 * onClusterItemRendered tags it with its item and, if the item has a picture, loads it through
 * Glide as a circle. The picture is then drawn into the same shared UserPin view and the marker
 * icon is replaced. Cluster bubbles get one fixed color.
 */
package com.syleto.blablasolidarityshopping.map

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.syleto.blablasolidarityshopping.R
import com.syleto.blablasolidarityshopping.model.PinUser
import com.syleto.pixar.widget.map.UserPin
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.google.maps.android.ui.IconGenerator

import timber.log.Timber

/**
 * Width and height, in pixels, given to the pin view before IconGenerator renders it to a bitmap.
 */
const val MARKER_DIM = 96

class UserPinClusterRender(private val context: Context, map: GoogleMap?,
                           clusterManager: ClusterManager<PinUser>?) :
	DefaultClusterRenderer<PinUser>(context, map, clusterManager) {

	private val iconGenerator: IconGenerator = IconGenerator(context)
	/**
	 * A single view is reused for every item, so makeIcon always draws whatever image it was last
	 * given.
	 */
	private var markerImageView = UserPin(context)

	/**
	 * Runs before the marker exists, so only the placeholder image can be used here.
	 */
	override fun onBeforeClusterItemRendered(item: PinUser?, markerOptions: MarkerOptions?) {
		// A transparent background keeps IconGenerator's default frame out of the icon, so only
		// the pin is visible.
		iconGenerator.setBackground(ColorDrawable(Color.TRANSPARENT))

		markerImageView.layoutParams = ViewGroup.LayoutParams(MARKER_DIM, MARKER_DIM)
		markerImageView.loadPlaceHolderImage(R.drawable.ic_profile_default_male)

		iconGenerator.setContentView(markerImageView)
		markerOptions?.icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon()))

	}

	override fun onClusterItemRendered(clusterItem: PinUser?, marker: Marker?) {
		// Stores the item on the marker so later code can read the item back from the marker.
		marker?.tag = clusterItem
		// Items with no picture keep the placeholder icon.
		clusterItem?.helper?.picture?.let {
			Glide.with(context)
					.load(it)
					.transform(CircleCrop())
					.into(object : SimpleTarget<Drawable>() {
						override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
							markerImageView.loadImageDrawable(resource)
							// Any exception while replacing the icon is logged and not thrown out
							// of the Glide callback.
							try {
								marker?.setIcon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon()))
							} catch (e: Exception) {
								Timber.e(e)
							}
						}
					})
		}
	}

	/**
	 * Every cluster gets the same color, whatever its size.
	 */
	override fun getColor(clusterSize: Int): Int {
		return ContextCompat.getColor(context, R.color.cluster_color)
	}

}
