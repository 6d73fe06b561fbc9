/*
 * Checks the photo, profile, rating, paragraph and map-pin widgets. Each test builds a widget from
 * attributes in the themed activity, sets images, texts or click actions, and asserts on sizes in
 * dp, visibility and texts found by view id. Image loading is asynchronous, so tests that load a
 * drawable or a URL wait with settle until the widget reacts. Sizes are compared through dp, which
 * scales by the activity's display density.
 */
package com.syleto.pixar

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.syleto.pixar.widget.map.UserPin
import com.syleto.pixar.widget.map.bubble.MainInfoBubble
import com.syleto.pixar.widget.paragraph.Paragraph
import com.syleto.pixar.widget.photoitem.PhotoAvatarView
import com.syleto.pixar.widget.photoitem.PhotoItem
import com.syleto.pixar.widget.profile.ProfileLarge
import com.syleto.pixar.widget.profile.ProfileLargeLowResImage
import com.syleto.pixar.widget.profile.ProfileMedium
import com.syleto.pixar.widget.rating.RatingResponseView
import com.syleto.pixar.widget.rating.RatingView
import org.junit.Assert.*
import org.junit.Test

class ProfilesTest : PixarTest() {

    @Test
    fun photoAvatarViewLoadsItsDrawableAndShowsATick() {
        val avatar = show(PhotoAvatarView(activity, attrs(R.attr.size to "big", R.attr.drawableSrc to "@drawable/ic_avatar_drvr_m")))
        val image = avatar.findViewById<ImageView>(R.id.profile_avatar_img)
        settle { image.drawable != null }
        // The big size loads the drawable at 96 dp wide.
        assertEquals("loaded at the big avatar size", dp(96), image.drawable.intrinsicWidth)
        avatar.setImageDrawable(R.drawable.ic_avatar_drvr_f, PhotoAvatarView.Size.BIG.value, withTick = true)
        assertTrue(avatar.shown(R.id.tick_icon))
        // With a tick requested, a 24 dp tick icon is shown.
        assertEquals(dp(24), avatar.findViewById<View>(R.id.tick_icon).layoutParams.width)
    }

    @Test
    fun photoItemShowsWhatItsAttributesAskFor() {
        val item = show(PhotoItem(activity, attrs(R.attr.name to "Ana", R.attr.subtitleVisibility to "true",
            R.attr.subtitle to "Helper", R.attr.photoArrowVisibility to "true")))
        assertEquals("Helper", item.textOf(R.id.photo_item_subtitle))
        // No subtitle icon attribute is given, so that view stays hidden while the requested arrow
        // shows.
        assertTrue(item.shown(R.id.photo_item_arrow) && !item.shown(R.id.photo_item_subtitle_icon))
        val name = item.findViewById<TextView>(R.id.photo_item_name)
        val size = name.textSize
        item.setImageDrawable(R.drawable.ic_avatar_drvr_f, PhotoAvatarView.Size.BIG.value)
        // Setting a big image keeps the name and raises its text size.
        assertTrue(name.text.toString() == "Ana" && name.textSize > size)
    }

    @Test
    fun profileLargeSwapsAddForChangePhotoAndRunsTheUpload() {
        val profile = show(ProfileLarge(activity, attrs(R.attr.isPhotoEditable to "true",
            R.attr.addPhotoLabel to "Add a photo", R.attr.changePhotoLabel to "Change")))
        var uploads = 0
        profile.uploadPhotoAction { uploads++ }
        // The first upload comes from the add button, which shows before any photo is set.
        profile.click(R.id.add_photo_button)
        profile.setPhoto(null, R.drawable.ic_profile_default_male)
        assertFalse(profile.shown(R.id.add_photo_button))
        assertEquals("Change", profile.textOf(R.id.change_photo_button))
        profile.click(R.id.change_photo_button)
        // After setPhoto, the add button is hidden and the change button shows its label. Its
        // click is the second upload.
        assertEquals(2, uploads)
    }

    @Test
    fun profileLargeLowResImageShowsNameInfoAndTick() {
        val profile = show(ProfileLargeLowResImage(activity, attrs(R.attr.title to "Ana", R.attr.mainInfo to "Paris")))
        assertEquals("Paris", profile.textOf(R.id.secondary_info))
        profile.setPhoto(null, R.drawable.ic_profile_default_male, withTick = true)
        assertTrue(profile.shown(R.id.tick_icon))
    }

    @Test
    fun profileMediumHidesItsLoaderOnceTheImageAnswers() {
        val profile = show(ProfileMedium(activity))
        profile.setSubtitleIcon(R.drawable.star)
        assertTrue(profile.shown(R.id.profile_subtitle_icon_group))
        profile.setProfileImageUrl(server.helpUrl + "ana.png")
        // The loader shows while the URL is loading and is hidden once the image request answers,
        // whether it succeeds or fails.
        assertTrue(profile.shown(R.id.pixar_loader))
        settle { !profile.shown(R.id.pixar_loader) }
        assertFalse(profile.shown(R.id.pixar_loader))
    }

    @Test
    fun ratingViewsShowTheRatingAndTheReply() {
        val rating = show(RatingView(activity)).setUserInfo("Ana", R.drawable.ic_avatar_drvr_f).setRatingGrade("Excellent")
        // The user info is a nested photo item, so the name is read inside it.
        assertEquals("Ana", rating.findViewById<View>(R.id.user_info).textOf(R.id.photo_item_name))
        assertEquals("Excellent", rating.textOf(R.id.rating_grade))
        assertEquals("Thanks", RatingResponseView(activity).setRatingComment("Thanks").textOf(R.id.rating_response_comment))
    }

    @Test
    fun paragraphCutsLongTextUntilReadMoreIsTapped() {
        // Eight lines of text with expandable set: the text view is capped at four lines and a
        // read-more label is shown.
        val paragraph = show(Paragraph(activity, attrs(android.R.attr.text to (1..8).joinToString("\n"),
            R.attr.expandable to "true", R.attr.expandLabel to "Read more")))
        assertEquals("Read more", paragraph.textOf(R.id.read_more))
        assertEquals(4, paragraph.findViewById<TextView>(R.id.text).maxLines)
        paragraph.click(R.id.read_more)
        // Tapping read more removes the label.
        assertFalse(paragraph.shown(R.id.read_more))
    }

    @Test
    fun userPinReportsAFailedImage() {
        val pin = show(UserPin(activity))
        pin.loadPlaceHolderImage(R.drawable.ic_profile_default_male)
        // A placeholder image gives 6 dp of top padding.
        assertEquals(dp(6), pin.paddingTop)
        var failed = false
        pin.loadImageUrl(server.helpUrl + "pin.png", onLoadFailed = { failed = true })
        settle { failed }
        // When the URL load fails, onLoadFailed runs and the top padding drops to 2 dp.
        assertTrue(failed && pin.paddingTop == dp(2))
    }

    @Test
    fun mainInfoBubbleShowsDescriptionAndDetourWhenSet() {
        val bubble = show(MainInfoBubble(activity)).hideDescription().hideDetourText()
        bubble.setBubbleDescription("2 km").setDetourText("+5 min")
        // Setting the description or detour text shows a view that was hidden before.
        assertTrue(bubble.shown(R.id.map_bubble_description) && bubble.shown(R.id.map_bubble_detour_information))
    }
}
