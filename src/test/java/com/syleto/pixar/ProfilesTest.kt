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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ProfilesTest : PixarTest() {

    @Test
    fun photoAvatarViewLoadsItsDrawableAndShowsATick() {
        val avatar = show(PhotoAvatarView(activity, attrs(R.attr.size to "big", R.attr.drawableSrc to "@drawable/ic_avatar_drvr_m")))
        val image = avatar.findViewById<ImageView>(R.id.profile_avatar_img)
        settle { image.drawable != null }
        assertNotNull(image.drawable)
        avatar.setImageDrawable(R.drawable.ic_avatar_drvr_f, PhotoAvatarView.Size.BIG.value, withTick = true)
        val tick = avatar.findViewById<View>(R.id.tick_icon)
        assertEquals(View.VISIBLE, tick.visibility)
        assertEquals(dp(24), tick.layoutParams.width)
    }

    @Test
    fun photoItemShowsWhatItsAttributesAskFor() {
        val item = show(PhotoItem(activity, attrs(R.attr.name to "Ana", R.attr.subtitleVisibility to "true",
            R.attr.subtitle to "Helper", R.attr.photoArrowVisibility to "true")))
        assertEquals("Ana", item.textOf(R.id.photo_item_name))
        assertEquals("Helper", item.textOf(R.id.photo_item_subtitle))
        assertEquals(View.VISIBLE, item.visibilityOf(R.id.photo_item_arrow))
        assertEquals(View.GONE, item.visibilityOf(R.id.photo_item_subtitle_icon))
        val small = item.findViewById<TextView>(R.id.photo_item_name).textSize
        item.setImageDrawable(R.drawable.ic_avatar_drvr_f, PhotoAvatarView.Size.BIG.value)
        assertTrue(item.findViewById<TextView>(R.id.photo_item_name).textSize > small)
    }

    @Test
    fun profileLargeSwapsAddForChangePhotoAndRunsTheUpload() {
        val profile = show(ProfileLarge(activity, attrs(R.attr.title to "Ana", R.attr.isPhotoEditable to "true",
            R.attr.addPhotoLabel to "Add a photo", R.attr.changePhotoLabel to "Change")))
        var uploads = 0
        profile.uploadPhotoAction { uploads++ }
        profile.findViewById<View>(R.id.add_photo_button).performClick()
        profile.setPhoto(null, R.drawable.ic_profile_default_male)
        assertEquals(View.GONE, profile.visibilityOf(R.id.add_photo_button))
        assertEquals("Change", profile.textOf(R.id.change_photo_button))
        profile.findViewById<View>(R.id.change_photo_button).performClick()
        assertEquals(2, uploads)
        assertEquals("Ana", profile.textOf(R.id.name))
    }

    @Test
    fun profileLargeLowResImageShowsNameInfoAndTick() {
        val profile = show(ProfileLargeLowResImage(activity, attrs(R.attr.title to "Ana", R.attr.mainInfo to "Paris")))
        assertEquals("Paris", profile.textOf(R.id.secondary_info))
        profile.setPhoto(null, R.drawable.ic_profile_default_male, withTick = true)
        assertEquals(View.VISIBLE, profile.visibilityOf(R.id.tick_icon))
    }

    @Test
    fun profileMediumHidesItsLoaderOnceTheImageAnswers() {
        val profile = show(ProfileMedium(activity))
        profile.setTitle("Ana")
        profile.setSubtitleIcon(R.drawable.star)
        assertEquals(View.VISIBLE, profile.visibilityOf(R.id.profile_subtitle_icon_group))
        profile.setProfileImageUrl(server.helpUrl + "ana.png")
        assertEquals(View.VISIBLE, profile.visibilityOf(R.id.pixar_loader))
        settle { profile.visibilityOf(R.id.pixar_loader) == View.GONE }
        assertEquals(View.GONE, profile.visibilityOf(R.id.pixar_loader))
    }

    @Test
    fun ratingViewsShowTheRatingAndTheReply() {
        val rating = show(RatingView(activity)).setUserInfo("Ana", R.drawable.ic_avatar_drvr_f).setRatingGrade("Excellent")
        assertEquals("Ana", rating.findViewById<View>(R.id.user_info).textOf(R.id.photo_item_name))
        assertEquals("Excellent", rating.textOf(R.id.rating_grade))
        val reply = RatingResponseView(activity).setUserName("Bob").setRatingComment("Thanks")
        assertEquals("Thanks", reply.textOf(R.id.rating_response_comment))
    }

    @Test
    fun paragraphCutsLongTextUntilReadMoreIsTapped() {
        val paragraph = show(Paragraph(activity, attrs(android.R.attr.text to (1..8).joinToString("\n"),
            R.attr.expandable to "true", R.attr.expandLabel to "Read more")))
        val readMore = paragraph.findViewById<TextView>(R.id.read_more)
        assertEquals("Read more", readMore.text)
        assertEquals(4, paragraph.findViewById<TextView>(R.id.text).maxLines)
        readMore.performClick()
        assertEquals(View.GONE, readMore.visibility)
    }

    @Test
    fun userPinReportsAFailedImage() {
        val pin = show(UserPin(activity))
        pin.loadPlaceHolderImage(R.drawable.ic_profile_default_male)
        assertEquals(dp(6), pin.paddingTop)
        var failed = false
        pin.loadImageUrl(server.helpUrl + "pin.png", onLoadFailed = { failed = true })
        settle { failed }
        assertTrue(failed)
        assertEquals(dp(2), pin.paddingTop)
    }

    @Test
    fun mainInfoBubbleShowsDescriptionAndDetourWhenSet() {
        val bubble = show(MainInfoBubble(activity)).setBubbleTitle("Ana").hideDescription().hideDetourText()
        bubble.setBubbleDescription("2 km").setDetourText("+5 min")
        assertEquals(View.VISIBLE, bubble.visibilityOf(R.id.map_bubble_description))
        assertEquals("+5 min", bubble.textOf(R.id.map_bubble_detour_information))
    }
}
