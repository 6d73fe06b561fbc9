/*
 * Draws one stop of an itinerary: a time, a meeting place with an optional second city line, a
 * ring between top and bottom connector lines, an optional arrow and an optional description row
 * for a detour or proximity. The layout is inflated in init, and XML attributes then set the texts
 * and decide each line and the arrow. After that, callers drive the view through setters, most of
 * which return this so calls can be chained. Subclasses reach the inner layout and hour view
 * through protected members.
 */
package com.syleto.pixar.widget.itinerary

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.syleto.android_commons.ui.lazyView
import com.syleto.pixar.R

open class ItineraryItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    protected val itineraryLayout: ConstraintLayout by lazyView(R.id.itinerary_layout)

    protected val itemHour: TextView by lazyView(R.id.trip_card_time)

    private val itemMeeting: TextView by lazyView(R.id.trip_card_city)

    private val itemCity: TextView by lazyView(R.id.trip_card_city_second_line)

    private val topLine: View by lazyView(R.id.location_item_top_line)

    private val bottomLine: View by lazyView(R.id.location_item_bottom_line)

    private val itemRing: ImageView by lazyView(R.id.location_item_ring)

    private val descriptionLayout: LinearLayout by lazyView(R.id.trip_card_description_container)

    private val itemChoiceArrow: ImageView by lazyView(R.id.item_info_arrow)

    private val descriptionIcon: ImageView by lazyView(R.id.description_icon)

    private val descriptionText: TextView by lazyView(R.id.description_text)

    init {
        inflate(context, R.layout.itinerary_item_layout, this)
        // Without attrs nothing is applied, so lines and arrow keep the layout's own visibility;
        // with attrs each of the three flags defaults to false, which hides it.
        attrs?.let {
            val array = getContext().obtainStyledAttributes(attrs, R.styleable.ItineraryItem, defStyleAttr, 0)
            if (array.hasValue(R.styleable.ItineraryItem_hour)) {
                setItemHour(array.getText(R.styleable.ItineraryItem_hour))
            }
            if (array.hasValue(R.styleable.ItineraryItem_destinationMeeting)) {
                setItemMeeting(array.getText(R.styleable.ItineraryItem_destinationMeeting))
            }
            if (array.hasValue(R.styleable.ItineraryItem_destinationCity)) {
                setItemDestination(array.getText(R.styleable.ItineraryItem_destinationCity))
            }
            // Hidden lines use INVISIBLE rather than GONE, so they keep their space in the layout.
            if (!array.getBoolean(R.styleable.ItineraryItem_bottomLineVisibility, false)) hideBottomLine() else displayBottomLine()
            if (!array.getBoolean(R.styleable.ItineraryItem_topLineVisibility, false)) hideTopLine() else displayTopLine()
            if (!array.getBoolean(R.styleable.ItineraryItem_arrowVisibility, false)) hideArrowIcon() else displayArrowIcon()
            array.recycle()
        }
    }

    fun displayTopLine(): ItineraryItem {
        topLine.visibility = View.VISIBLE
        return this
    }

    /**
     * Unlike the no-argument form, this also recolours the line: true gives midnight green, false
     * gives grey, and either way the line becomes visible.
     */
    fun displayTopLine(state: Boolean): ItineraryItem {
        displayItemLine(topLine, state)
        return this
    }

    fun hideTopLine(): ItineraryItem {
        topLine.visibility = View.INVISIBLE
        return this
    }

    fun displayBottomLine(): ItineraryItem {
        bottomLine.visibility = View.VISIBLE
        return this
    }

    fun displayBottomLine(state: Boolean): ItineraryItem {
        displayItemLine(bottomLine, state)
        return this
    }

    fun hideBottomLine(): ItineraryItem {
        bottomLine.visibility = View.INVISIBLE
        return this
    }

    /**
     * Also makes the second line visible again after hideItemCity or makeItineraryItemDisabled set
     * it GONE.
     */
    fun setItemDestination(text: CharSequence): ItineraryItem {
        itemCity.visibility = View.VISIBLE
        itemCity.text = text
        return this
    }

    fun hideItemCity(): ItineraryItem {
        itemCity.visibility = View.GONE
        return this
    }

    fun setItemMeeting(text: CharSequence): ItineraryItem {
        itemMeeting.text = text
        return this
    }

    fun setItemHour(text: CharSequence): ItineraryItem {
        itemHour.visibility = View.VISIBLE
        itemHour.text = text
        return this
    }

    /**
     * Greys the meeting text and both lines, shrinks the meeting text to 12sp, swaps the ring
     * drawable and hides city and hour. The hour uses INVISIBLE so its column keeps its width.
     * setItemHour and setItemDestination show those views again, and the Boolean line setters
     * recolour the lines.
     */
    fun makeItineraryItemDisabled() {
        val disabledColor = context.resources.getColor(R.color.p_grey)
        itemCity.visibility = View.GONE
        itemMeeting.setTextColor(disabledColor)
        itemMeeting.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)
        topLine.setBackgroundColor(disabledColor)
        bottomLine.setBackgroundColor(disabledColor)
        itemRing.setImageResource(R.drawable.disabled_ring_from_to_item)
        itemHour.visibility = View.INVISIBLE
    }

    /**
     * The text colour is not reset here, so a colour left by displayProximityInformation stays on
     * the detour text.
     */
    fun displayDetour(description: String) {
        descriptionLayout.visibility = View.VISIBLE
        descriptionIcon.setImageResource(R.drawable.ic_detour_icon)
        descriptionText.text = description
    }

    /**
     * Each colour sets both a matching text colour and icon; GREY pairs grey text with the plain
     * proximity icon.
     */
    fun displayProximityInformation(distance: String, color: ProximityColor) {
        descriptionLayout.visibility = View.VISIBLE
        when (color) {
            ProximityColor.GREEN -> {
                descriptionText.setTextColor(ContextCompat.getColor(context, R.color.p_green))
                descriptionIcon.setImageResource(R.drawable.ic_proximity_green)
            }
            ProximityColor.YELLOW -> {
                descriptionText.setTextColor(ContextCompat.getColor(context, R.color.p_yellow))
                descriptionIcon.setImageResource(R.drawable.ic_proximity_yellow)
            }
            ProximityColor.ORANGE -> {
                descriptionText.setTextColor(ContextCompat.getColor(context, R.color.p_orange))
                descriptionIcon.setImageResource(R.drawable.ic_proximity_orange)
            }
            ProximityColor.GREY -> {
                descriptionText.setTextColor(ContextCompat.getColor(context, R.color.p_grey))
                descriptionIcon.setImageResource(R.drawable.ic_proximity)
            }
        }
        descriptionText.text = distance
    }

    fun hideDescriptionLayout() {
        descriptionLayout.visibility = View.GONE
    }

    fun displayArrowIcon(): ItineraryItem {
        itemChoiceArrow.visibility = View.VISIBLE
        return this
    }

    fun hideArrowIcon(): ItineraryItem {
        itemChoiceArrow.visibility = View.GONE
        return this
    }

    enum class ProximityColor {
        ORANGE, YELLOW, GREEN, GREY
    }

    /**
     * The listener goes to the inner layout, not this frame, so it fires only for taps within that
     * layout.
     */
    override fun setOnClickListener(onClickListener: OnClickListener) {
        itineraryLayout.setOnClickListener(onClickListener)
    }

    /**
     * Shared by both Boolean line setters: true gives midnight green, false gives grey, and either
     * way the line is made visible.
     */
    private fun displayItemLine(item: View, state: Boolean): ItineraryItem {
        item.visibility = View.VISIBLE
        if (!state) {
            item.setBackgroundColor(context.resources.getColor(R.color.p_grey))
        } else {
            item.setBackgroundColor(context.resources.getColor(R.color.p_midnight_green))
        }
        return this
    }

    /**
     * GONE here, unlike the INVISIBLE used when disabling, so the hour's space collapses.
     */
    fun hideTime() {
        itemHour.visibility = View.GONE
    }
}
