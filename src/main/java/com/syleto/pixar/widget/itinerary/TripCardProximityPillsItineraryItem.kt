/*
 * Shows a row of three proximity icons (green, yellow, orange) on an itinerary item, with at most
 * one lit in its colour and the others on the neutral ic_proximity drawable. The init block hides
 * the inherited item city, shows the row with all icons neutral and clears the padding of
 * itineraryLayout. Callers pick a state through one of four public setters, each passing
 * enableProximityIndicator either one true flag or none. hideProximityInfos removes the whole row
 * until any setter shows it again.
 */
package com.syleto.pixar.widget.itinerary

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.syleto.android_commons.ui.lazyView
import com.syleto.pixar.R

class TripCardProximityPillsItineraryItem @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ItineraryItem(context, attrs, defStyleAttr) {

    /**
     * Container of the three icons, switched between VISIBLE and GONE, so hiding it also frees its
     * layout space.
     */
    private val proximityLayout: LinearLayout by lazyView(R.id.trip_card_proximity_container)
    private val proximityGreenImageView: ImageView by lazyView(R.id.proximity_green_icon)
    private val proximityYellowImageView: ImageView by lazyView(R.id.proximity_yellow_icon)
    private val proximityOrangeImageView: ImageView by lazyView(R.id.proximity_orange_icon)

    init {
        hideItemCity()
        proximityLayout.visibility = View.VISIBLE
        proximityGreenImageView.setImageResource(R.drawable.ic_proximity)
        proximityYellowImageView.setImageResource(R.drawable.ic_proximity)
        proximityOrangeImageView.setImageResource(R.drawable.ic_proximity)
        itineraryLayout.setPadding(0, 0, 0, 0)
    }

    /**
     * Example: flags (true, false, false) give green ic_proximity_green, while yellow and orange
     * go back to ic_proximity.
     */
    fun setProximityIndicatorToGreen() = enableProximityIndicator(true, false, false)

    fun setProximityIndicatorToYellow() = enableProximityIndicator(false, true, false)

    fun setProximityIndicatorToOrange() = enableProximityIndicator(false, false, true)

    /**
     * With every flag false the row stays visible with all icons neutral, unlike
     * hideProximityInfos, which removes the row.
     */
    fun setProximityIndicatorToUnknown() = enableProximityIndicator(false, false, false)

    fun hideProximityInfos() {
        proximityLayout.visibility = View.GONE
    }

    private fun enableProximityIndicator(isGreenIndicatorEnabled: Boolean,
                                         isYellowIndicatorEnabled: Boolean,
                                         isOrangeIndicatorEnabled: Boolean) {
        // Shows the row again in case hideProximityInfos hid it, so any setter undoes a hide.
        proximityLayout.visibility = View.VISIBLE

        // green indicator
        if (isGreenIndicatorEnabled) {
            proximityGreenImageView.setImageResource(R.drawable.ic_proximity_green)
        } else {
            proximityGreenImageView.isEnabled = false
            // Resetting the neutral drawable is needed because the view keeps its last image, so a
            // colour lit by an earlier call would otherwise stay lit after switching.
            proximityGreenImageView.setImageResource(R.drawable.ic_proximity)
        }

        // yellow indicator
        if (isYellowIndicatorEnabled) {
            proximityYellowImageView.setImageResource(R.drawable.ic_proximity_yellow)
        } else {
            proximityYellowImageView.isEnabled = false
            proximityYellowImageView.setImageResource(R.drawable.ic_proximity)
        }

        // orange indicator
        if (isOrangeIndicatorEnabled) {
            proximityOrangeImageView.setImageResource(R.drawable.ic_proximity_orange)
        } else {
            proximityOrangeImageView.isEnabled = false
            proximityOrangeImageView.setImageResource(R.drawable.ic_proximity)
        }
    }
}
