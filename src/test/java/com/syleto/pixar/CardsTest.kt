/*
 * Builds the pixar card and itinerary widgets in a test activity and checks the texts, drawables,
 * margins and visibility they derive from setters or XML attributes. TripCard's stops each take a
 * time, a place and a Proximity, PhotoRow trims a list of avatars to its maxPhotos, and QrCodeCard
 * loads an image from server and reports failures to its listener.
 */
package com.syleto.pixar

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.syleto.pixar.widget.card.HorizontalListTripCard
import com.syleto.pixar.widget.card.QrCodeCard
import com.syleto.pixar.widget.card.TripCard
import com.syleto.pixar.widget.card.TripCardWithoutMargin.Proximity
import com.syleto.pixar.widget.card.subview.Avatar
import com.syleto.pixar.widget.card.subview.PhotoRow
import com.syleto.pixar.widget.itinerary.ItineraryDate
import com.syleto.pixar.widget.itinerary.ItineraryItem
import com.syleto.pixar.widget.itinerary.TightItineraryItem
import org.junit.Assert.*
import org.junit.Test

class CardsTest : PixarTest() {

    @Test
    fun tripCardShowsTitleStopsAndProximity() {
        val card = show(TripCard(activity))
        card.setFromInformation("10:00", "Gare de Lyon", Proximity.NEAR)
        card.setToInformation("11:30", "Lyon Part-Dieu", Proximity.HIDE)
        card.setTitle("Tomorrow")
        val from = card.findViewById<View>(R.id.trip_card_proximity_itinerary_from)
        assertEquals(listOf("Tomorrow", "10:00", "Gare de Lyon"),
            listOf(card.textOf(R.id.trip_card_time), from.textOf(R.id.trip_card_time), from.textOf(R.id.trip_card_city)))
        // A NEAR stop shows both proximity icons with their drawables, while HIDE hides the whole
        // proximity container of the other stop.
        assertTrue(from.findViewById<ImageView>(R.id.proximity_green_icon).drawable.isOf(R.drawable.ic_proximity_green))
        assertTrue(from.findViewById<ImageView>(R.id.proximity_orange_icon).drawable.isOf(R.drawable.ic_proximity))
        assertFalse(card.findViewById<View>(R.id.trip_card_proximity_itinerary_to).shown(R.id.trip_card_proximity_container))
    }

    @Test
    fun tripCardsSetTheirOwnMargins() {
        // Reads the left and top margins of the inner card view, which each card type sets itself.
        fun margins(card: View) = (card.findViewById<View>(R.id.trip_card_view).layoutParams as FrameLayout.LayoutParams)
            .run { listOf(leftMargin, topMargin) }
        // TripCard uses 24 and 4 dp, HorizontalListTripCard 4 and 16 dp.
        assertEquals(listOf(dp(24), dp(4)), margins(TripCard(activity)))
        assertEquals(listOf(dp(4), dp(16)), margins(HorizontalListTripCard(activity)))
    }

    @Test
    fun photoRowCapsAvatarsWithACount() {
        val row = show(PhotoRow(activity, attrs(R.attr.maxPhotos to "3")))
        // Five avatars with maxPhotos 3 give two photos plus a count: the third child reads +3,
        // the number of avatars left out.
        row.setAvatars(List(5) { Avatar.DrawableAvatar(R.drawable.ic_avatar_drvr_f) })
        assertEquals(3, row.childCount)
        assertEquals("+3", (row.getChildAt(2) as TextView).text)
    }

    @Test
    fun qrCodeCardOffersRetryWhenTheImageFails() {
        val card = show(QrCodeCard(activity, attrs(R.attr.title to "Your code", R.attr.mainInfo to "Order 12")))
        assertEquals("Your code", card.textOf(R.id.qr_code_title))
        assertEquals("Order 12", card.findViewById<View>(R.id.qr_code_information).textOf(R.id.item_info_title))
        var failures = 0
        // The load is expected to fail, and each failure calls onLoadFailed and shows the retry
        // button.
        card.loadQrCodeUrl(server.helpUrl + "qr.png", object : QrCodeCard.OnQRCodeLoadListener {
            override fun onLoadFailed() { failures++ }
        })
        settle { failures == 1 }
        assertTrue(card.shown(R.id.qr_code_retry))
        // Retry hides itself and loads again, which fails a second time.
        card.click(R.id.qr_code_retry)
        assertFalse(card.shown(R.id.qr_code_retry))
        settle { failures == 2 }
        assertEquals(2, failures)
    }

    @Test
    fun itineraryItemFollowsItsAttributes() {
        // With topLineVisibility true the top line shows, while the bottom line is invisible
        // rather than gone and the arrow is hidden.
        val item = show(ItineraryItem(activity, attrs(R.attr.hour to "08:15", R.attr.destinationCity to "Paris",
            R.attr.topLineVisibility to "true")))
        assertEquals(listOf("08:15", "Paris"), listOf(item.textOf(R.id.trip_card_time), item.textOf(R.id.trip_card_city_second_line)))
        assertTrue(item.shown(R.id.location_item_top_line))
        assertEquals(View.INVISIBLE, item.findViewById<View>(R.id.location_item_bottom_line).visibility)
        assertFalse(item.shown(R.id.item_info_arrow))
        var clicked = false
        item.setOnClickListener(View.OnClickListener { clicked = true })
        assertTrue(item.click(R.id.itinerary_layout) && clicked)
        // A GREEN proximity colours the description text with p_green.
        item.displayProximityInformation("300 m", ItineraryItem.ProximityColor.GREEN)
        assertEquals(color(R.color.p_green), item.findViewById<TextView>(R.id.description_text).currentTextColor)
    }

    @Test
    fun tightItineraryItemPadsOnlyTheFirstItem() {
        // isFirstItem adds 8 dp of top padding and none at the bottom.
        val first = TightItineraryItem(activity, attrs(R.attr.isFirstItem to "true"))
        assertEquals(listOf(dp(8), 0), listOf(first.paddingTop, first.paddingBottom))
    }

    @Test
    fun itineraryDateShowsItsDate() {
        assertEquals("Monday 3 May", ItineraryDate(activity, attrs(R.attr.tripDate to "Monday 3 May")).textOf(R.id.itinerary_date))
    }
}
