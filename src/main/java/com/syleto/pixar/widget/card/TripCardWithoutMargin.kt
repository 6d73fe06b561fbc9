/*
 * Renders a trip summary card inside a FrameLayout and exposes setters that fill in, show or hide
 * each part of the card: the departure and arrival itinerary items with proximity indicators, the
 * price, the driver avatar and name or a row of passenger avatars, the feature icons, the rating,
 * the flag and the status line. Every view is reached through a getter onto a synthetic layout
 * reference, so these only resolve once the init block has inflated the layout. The card keeps no
 * state of its own beyond its views. When setters touch the same view, the most recent call wins,
 * so callers must order them with care.
 */
package com.syleto.pixar.widget.card

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import com.syleto.pixar.R
import com.syleto.pixar.widget.card.subview.Avatar
import com.syleto.pixar.widget.card.subview.PhotoRow
import com.syleto.pixar.widget.itinerary.TripCardProximityPillsItineraryItem
import com.syleto.pixar.widget.photoitem.PhotoAvatarView
import kotlinx.android.synthetic.main.trip_card_layout.view.*

@Suppress("TooManyFunctions")
public open class TripCardWithoutMargin @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // Each getter looks up the synthetic view reference again on every access rather than caching
    // it, and it only finds a view once the inflate call in init has run.
    private val tripProfileAvatar: PhotoAvatarView
        get() = trip_card_driver_picture

    private val tripCardProfileName: AppCompatTextView
        get() = trip_card_driver_name

    private val tripCardInstantBookingIcon: AppCompatImageView
        get() = trip_card_instant_booking_icon

    private val tripCardLadiesOnlyIcon: AppCompatImageView
        get() = trip_card_ladies_only_icon

    private val tripCardTwoMaxIcon: AppCompatImageView
        get() = trip_card_two_max_icon

    private val tripCardInformation: AppCompatTextView
        get() = trip_card_information

    private val tripCardTime: AppCompatTextView
        get() = trip_card_time

    private val tripCardPrice: AppCompatTextView
        get() = trip_card_price_label

    private val tripCardStatus: AppCompatTextView
        get() = trip_card_status

    private val tripCardFlag: AppCompatTextView
        get() = trip_card_flag

    private val tripCardDriverRating: AppCompatTextView
        get() = trip_card_driver_rating

    private val tripCardRatingIcon: AppCompatImageView
        get() = trip_card_driver_rating_icon

    private val passengerAvatarsLayout: PhotoRow
        get() = trip_card_passenger_avatars

    private val driverGroup: Group
        get() = trip_card_driver_group

    private val tripCardFrom: TripCardProximityPillsItineraryItem
        get() = trip_card_proximity_itinerary_from

    private val tripCardTo: TripCardProximityPillsItineraryItem
        get() = trip_card_proximity_itinerary_to

    private val tripCardRoot: ConstraintLayout
        get() = trip_card_container

    // These pixel sizes are read once at construction; getDimension returns a float, and toInt
    // truncates rather than rounds it.
    private val tripCardRootDefaultPadding = resources.getDimension(R.dimen.dimen_16).toInt()
    private val tripCardRootSmallPadding = resources.getDimension(R.dimen.dimen_8).toInt()

    private val tripProfileAvatarLightMargin = resources.getDimension(R.dimen.dimen_10).toInt()
    private val tripCardProximityItineraryToLightPadding =
        resources.getDimension(R.dimen.dimen_8).toInt()

    private val actionIconSize = resources.getDimension(R.dimen.dimen_24).toInt()

    public val tripCardView: CardView
        get() = trip_card_view

    // Inflating with this as the root attaches the layout's children directly to this FrameLayout,
    // which is what lets every view getter above resolve.
    init {
        inflate(context, R.layout.trip_card_layout, this)
    }

    // Sets up the departure item as the first stop: it has no top connector line, it has a bottom
    // line leading to the next stop, and its city is hidden so only the meeting point and hour
    // show; proximity is applied last.
    public fun setFromInformation(fromTime: CharSequence, fromCity: CharSequence, proximity: Proximity) {
        tripCardFrom.setItemMeeting(fromCity)
            .setItemHour(fromTime)
            .hideTopLine()
            .displayBottomLine()
            .hideItemCity()
        displayProximityInformation(tripCardFrom, proximity)
    }

    // The chain result is cast to TripCardProximityPillsItineraryItem before the also blocks call
    // its hideTime and hideProximityInfos methods.
    public fun setFromInformation(
        fromTime: CharSequence,
        fromCity: CharSequence,
        proximity: Proximity,
        hideTime: Boolean,
        hideProximityInfo: Boolean
    ) {
        (tripCardFrom.setItemMeeting(fromCity)
            .hideTopLine()
            .displayBottomLine()
            .hideItemCity() as TripCardProximityPillsItineraryItem)
            .also {
                if (hideTime) {
                    it.hideTime()
                } else {
                    it.setItemHour(fromTime)
                }
            }
            .also {
                // When hideProximityInfo is true, the proximity argument is ignored entirely;
                // otherwise a HIDE value still ends up hiding the pills through
                // displayProximityInformation.
                if (hideProximityInfo) {
                    it.hideProximityInfos()
                } else {
                    displayProximityInformation(tripCardFrom, proximity)
                }
            }
    }

    // Mirrors the departure setup for the last stop: it has a top line joining it to the previous
    // stop and no bottom line.
    public fun setToInformation(toTime: CharSequence, toCity: CharSequence, proximity: Proximity) {
        tripCardTo.setItemMeeting(toCity)
            .setItemHour(toTime)
            .hideBottomLine()
            .displayTopLine()
            .hideItemCity()
        displayProximityInformation(tripCardTo, proximity)
    }

    // Same rules as the departure overload, written as two one-line also blocks.
    public fun setToInformation(
        toTime: CharSequence,
        toCity: CharSequence,
        proximity: Proximity,
        hideTime: Boolean,
        hideProximityInfo: Boolean
    ) {
        (tripCardTo.setItemMeeting(toCity)
            .hideBottomLine()
            .displayTopLine()
            .hideItemCity() as TripCardProximityPillsItineraryItem)
            .also { if (hideTime) it.hideTime() else it.setItemHour(toTime) }
            .also { if (hideProximityInfo) it.hideProximityInfos() else displayProximityInformation(tripCardTo, proximity) }
    }

    // Maps the enum to an indicator color; for example, FAR gives orange and HIDE hides the pills.
    // UNKNOWN has no branch of its own and falls to else, which sets the unknown indicator.
    private fun displayProximityInformation(item: TripCardProximityPillsItineraryItem, proximity: Proximity) {
        when (proximity) {
            Proximity.NEAR -> item.setProximityIndicatorToGreen()
            Proximity.MIDDLE -> item.setProximityIndicatorToYellow()
            Proximity.FAR -> item.setProximityIndicatorToOrange()
            Proximity.HIDE -> item.hideProximityInfos()
            else -> item.setProximityIndicatorToUnknown()
        }
    }

    // Replaces the whole label text; any spans carried by the CharSequence are kept as they are.
    public fun setPrice(price: CharSequence) {
        tripCardPrice.text = price
    }

    // Builds the price and the symbol as two separately sized spans and joins them. For example,
    // price 12 and symbol $ give 12$ when isCurrencyReversed is false and $12 when it is true.
    @Deprecated("", ReplaceWith("setPrice(price: CharSequence)"))
    public fun setPrice(price: CharSequence, priceSymbol: CharSequence, isCurrencyReversed: Boolean) {
        val priceSize = resources.getDimensionPixelSize(R.dimen.price)
        val priceSpan = SpannableString(price)
        // The span covers the entire string, and TextUtils.concat keeps the spans of both parts in
        // the joined result.
        priceSpan.setSpan(AbsoluteSizeSpan(priceSize), 0, price.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        val priceSymbolSize = resources.getDimensionPixelSize(R.dimen.price_symbol)
        val priceSymbolSpan = SpannableString(priceSymbol)
        priceSymbolSpan.setSpan(AbsoluteSizeSpan(priceSymbolSize), 0, priceSymbol.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        setPrice(
                if (isCurrencyReversed) {
                    TextUtils.concat(priceSymbolSpan, priceSpan)
                } else {
                    TextUtils.concat(priceSpan, priceSymbolSpan)
                }
        )
    }

    // Loads the drawable at the MEDIUM avatar size; by default it is cropped to a circle, and
    // passing false keeps the image's own shape.
    public fun setTripProfileAvatarDrawable(@DrawableRes drawableRes: Int, circle: Boolean = true) {
        tripProfileAvatar.setImageDrawable(
                drawableRes = drawableRes,
                size = PhotoAvatarView.Size.MEDIUM.value,
                transformCircle = circle
        )
        tripProfileAvatar.visibility = View.VISIBLE
    }

    // Only a value equal to Gender.FEMALE.gender (1) selects the female drawable; 0 and any other
    // integer fall back to the male one. The image is then centred inside the view.
    public fun setTripDefaultProfileAvatar(gender: Int) {
        val res =
            if (gender == Gender.FEMALE.gender) R.drawable.ic_avatar_drvr_f else R.drawable.ic_avatar_drvr_m
        tripProfileAvatar.setImageDrawable(
                res,
                PhotoAvatarView.Size.MEDIUM.value
        )
        tripProfileAvatar.setImageCenterInsideTheView()
        tripProfileAvatar.visibility = View.VISIBLE
    }

    // Switches to multi-avatar mode by hiding the driver group and showing the passenger row, and
    // it also marks the single avatar view as visible.
    public fun setTripProfileAvatarList(avatars: List<Avatar>) {
        driverGroup.visibility = View.GONE
        passengerAvatarsLayout.visibility = View.VISIBLE
        passengerAvatarsLayout.setAvatars(avatars)
        tripProfileAvatar.visibility = View.VISIBLE
    }

    public fun setTripProfileAvatarFromUrl(url: String) {
        tripProfileAvatar.setImageFromUrl(url, PhotoAvatarView.Size.MEDIUM.value)
        tripProfileAvatar.visibility = View.VISIBLE
    }

    // Showing a name makes the driver group visible again, which undoes the hiding done by
    // setTripProfileAvatarList or displayMultipleAvatarsArea, so the order of these calls decides
    // which area shows.
    public fun setTripProfileName(userName: String) {
        driverGroup.visibility = View.VISIBLE
        tripCardProfileName.text = userName
    }

    public fun displayInstantBookingIcon() {
        tripCardInstantBookingIcon.visibility = View.VISIBLE
    }

    public fun hideInstantBookingIcon() {
        tripCardInstantBookingIcon.visibility = View.GONE
    }

    public fun displayLadiesOnlyIcon() {
        tripCardLadiesOnlyIcon.visibility = View.VISIBLE
    }

    public fun hideLadiesOnlyIcon() {
        tripCardLadiesOnlyIcon.visibility = View.GONE
    }

    public fun displayTwoMaxIcon() {
        tripCardTwoMaxIcon.visibility = View.VISIBLE
    }

    public fun hideTwoMaxIcon() {
        tripCardTwoMaxIcon.visibility = View.GONE
    }

    public fun hideTripCardInformation() {
        tripCardInformation.visibility = View.GONE
    }

    // The information text and the three feature icons are treated as mutually exclusive here.
    // Hiding the text later does not bring the icons back; the display calls must be made again.
    public fun displayTripCardInformation(information: CharSequence) {
        tripCardInformation.visibility = View.VISIBLE
        tripCardInformation.text = information
        tripCardInstantBookingIcon.visibility = View.GONE
        tripCardLadiesOnlyIcon.visibility = View.GONE
        tripCardTwoMaxIcon.visibility = View.GONE
    }

    // The title is written into the time view and makes that view visible.
    public fun setTitle(title: String) {
        tripCardTime.visibility = View.VISIBLE
        tripCardTime.text = title
    }

    public fun setTitleAccessibilityDescription(title: String) {
        tripCardTime.contentDescription = title
    }

    // Only DEFAULT gets the compact setup, with no avatar top margin, a smaller top padding on the
    // root and no bottom padding on the arrival item; every other value, meaning LIGHT, gets the
    // roomier spacing.
    public fun setAvatarSpacing(type: Type) {
        val params = tripProfileAvatar.layoutParams as ConstraintLayout.LayoutParams
        if (type == Type.DEFAULT) {
            params.setMargins(0, 0, 0, 0)
            tripCardRoot.setPadding(tripCardRootDefaultPadding, tripCardRootSmallPadding, tripCardRootDefaultPadding, tripCardRootDefaultPadding)
            tripCardTo.setPadding(0, 0, 0, 0)
        } else {
            params.setMargins(0, tripProfileAvatarLightMargin, 0, 0)
            tripCardRoot.setPadding(tripCardRootDefaultPadding, tripCardRootDefaultPadding, tripCardRootDefaultPadding, tripCardRootDefaultPadding)
            tripCardTo.setPadding(0, 0, 0, tripCardProximityItineraryToLightPadding)
        }
        // The params are assigned back so the changed margin is applied; this assignment makes the
        // view lay out again.
        tripProfileAvatar.layoutParams = params
    }

    // Shows the status line in the updated-status color. An icon of 0, the default, skips the
    // drawable step.
    public fun setUpdatedStatus(title: String, @DrawableRes icon: Int = 0) {
        val statusColor = ContextCompat.getColor(context, R.color.p_light_midnight_green)
        tripCardStatus.apply {
            visibility = View.VISIBLE
            setTextColor(statusColor)
            text = title
            if (icon != 0) {
                setCompoundDrawables(tintDrawable(statusColor, icon), null, null, null)
            }
        }
    }

    // Uses the same status view as setUpdatedStatus but in the blue color, so whichever of the two
    // is called last decides the text and color.
    public fun setRequiredAction(title: String, @DrawableRes icon: Int = 0) {
        val statusColor = ContextCompat.getColor(context, R.color.p_blue)
        tripCardStatus.apply {
            visibility = View.VISIBLE
            setTextColor(statusColor)
            text = title
            if (icon != 0) {
                setCompoundDrawables(tintDrawable(statusColor, icon), null, null, null)
            }
        }
    }

    public fun hideTripCardStatus() {
        tripCardStatus.visibility = View.GONE
    }

    // Together with the next two methods, this sets the driver group and the passenger row to one
    // shown, the other shown, or both gone.
    public fun displayAvatarAndNameArea() {
        passengerAvatarsLayout.visibility = View.GONE
        driverGroup.visibility = View.VISIBLE
    }

    public fun displayMultipleAvatarsArea() {
        passengerAvatarsLayout.visibility = View.VISIBLE
        driverGroup.visibility = View.GONE
    }

    public fun hideAvatarsArea() {
        passengerAvatarsLayout.visibility = View.GONE
        driverGroup.visibility = View.GONE
    }

    // The rating text and its icon are shown together, and hideRating hides them together.
    public fun displayRating(rating: String) {
        tripCardDriverRating.text = rating
        tripCardDriverRating.visibility = View.VISIBLE
        tripCardRatingIcon.visibility = View.VISIBLE
    }

    public fun hideRating() {
        tripCardDriverRating.visibility = View.GONE
        tripCardRatingIcon.visibility = View.GONE
    }

    public fun setFlag(flag: String) {
        tripCardFlag.text = flag
        tripCardFlag.visibility = View.VISIBLE
    }

    public fun hideFlag() {
        tripCardFlag.visibility = View.GONE
    }

    public fun setRatingIconAccessibilityDescription(description: String) {
        tripCardRatingIcon.contentDescription = description
    }

    public fun setInstantBookingAccessibilityDescription(description: String) {
        tripCardInstantBookingIcon.contentDescription = description
    }

    public fun setLadiesOnlyAccessibilityDescription(description: String) {
        tripCardLadiesOnlyIcon.contentDescription = description
    }

    public fun setTwoMaxAccessibilityDescription(description: String) {
        tripCardTwoMaxIcon.contentDescription = description
    }

    // SRC_IN paints the status color through the icon's alpha shape. The bounds are set explicitly
    // because setCompoundDrawables draws using the drawable's own bounds, and without them the
    // icon would have zero size. A null drawable passes through both apply blocks untouched.
    private fun tintDrawable(statusColor: Int, @DrawableRes statusIcon: Int): Drawable? {
        return ContextCompat.getDrawable(context, statusIcon)?.apply {
            setColorFilter(statusColor, PorterDuff.Mode.SRC_IN)
        }?.apply {
            setBounds(0, 0, actionIconSize, actionIconSize)
        }
    }

    // Within this class only FEMALE's integer is compared, and that happens in
    // setTripDefaultProfileAvatar.
    public enum class Gender(public val gender: Int) {
        MALE(0),
        FEMALE(1)
    }

    // setAvatarSpacing compares the enum constant directly, so the integer value is not read in
    // this class.
    public enum class Type(public val value: Int) {
        DEFAULT(0),
        LIGHT(1)
    }

    // displayProximityInformation switches on the constant, so the integer here is not used by
    // this class.
    public enum class Proximity(public val proximity: Int) {
        UNKNOWN(0),
        NEAR(1),
        MIDDLE(2),
        FAR(3),
        HIDE(4)
    }
}
