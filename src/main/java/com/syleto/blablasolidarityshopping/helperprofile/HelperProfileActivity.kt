/*
 * Shows a helper's profile, built from the Helper passed in the intent, and lets the current user
 * ask to contact that helper. onCreate passes the helper to the presenter first, then fills each
 * widget from the helper's fields and hides sections whose data is null, empty, zero or false. The
 * contact button picks a route from the user and the publication flow data: a screen to add
 * missing details, an order-number screen, the presenter's contact request, or a screen for when
 * no user is signed in. The presenter answers through displayHelperContacted or
 * onHelperContactError, which either swap the button for the disclaimer or reset the button's
 * loading state.
 */
package com.syleto.blablasolidarityshopping.helperprofile

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.Group
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.syleto.blablasolidarityshopping.ActivityNavigationController
import com.syleto.blablasolidarityshopping.NavigationController
import com.syleto.blablasolidarityshopping.PublicationFlowController
import com.syleto.blablasolidarityshopping.R
import com.syleto.blablasolidarityshopping.addaddress.AddAddressActivity
import com.syleto.blablasolidarityshopping.blablaconnect.BlaBlaConnectActivity
import com.syleto.blablasolidarityshopping.map.MapActivity
import com.syleto.blablasolidarityshopping.model.Helper
import com.syleto.blablasolidarityshopping.ordernumber.OrderNumberActivity
import com.syleto.blablasolidarityshopping.util.UserProvider
import com.syleto.pixar.PixarActivity
import com.syleto.pixar.widget.button.ProgressButton
import com.syleto.pixar.widget.disclaimer.Disclaimer
import com.syleto.pixar.widget.hint.PushInfo
import com.syleto.pixar.widget.items.ItemInfo
import com.syleto.pixar.widget.paragraph.Paragraph
import com.syleto.pixar.widget.photoitem.PhotoItem
import com.syleto.pixar.widget.profile.ProfileMedium
import com.syleto.pixar.widget.topbar.TopBar
import java.text.SimpleDateFormat
import java.util.Locale
import org.koin.androidx.scope.lifecycleScope
import org.koin.core.parameter.parametersOf

class HelperProfileActivity : PixarActivity(), HelperProfileContract.UI {

    /**
     * The presenter is built with this activity as its parameter and lives in the activity's
     * lifecycle scope, so it can call back into the UI methods at the end of the file.
     */
    val presenter: HelperProfileContract.Presenter by lifecycleScope.inject { parametersOf(this) }
    val navigationController: NavigationController by lifecycleScope.inject()
    val userProvider: UserProvider by lifecycleScope.inject()
    val publicationFlowController: PublicationFlowController by lifecycleScope.inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_helper_profile)

        // The cast throws if the "helper" extra is missing or is not a Helper, so every caller
        // must supply one.
        val helper = intent.getSerializableExtra("helper") as Helper
        val comment = intent.getStringExtra("comment")

        presenter.onScreenStart(helper)

        // This flag drives two things: the close icon clears back to MapActivity instead of going
        // back, and the disclaimer is shown in place of the contact button.
        val isFromSuccess = intent.getStringExtra(ActivityNavigationController.ORIGIN) == ActivityNavigationController.SUCCESS_ORIGIN

        findViewById<TopBar>(R.id.topbar).apply {
            setLeftItems(listOf(TopBar.TopBarItem.TopBarIcon(
                R.drawable.ic_close_blue,
                TopBar.ItemSize.MEDIUM,
                View.OnClickListener { if (isFromSuccess) navigationController.startActivityClearTop(MapActivity::class) else onBackPressed() }
            )))
        }

        // Null or empty values leave the paragraph hidden. Otherwise the text must match the
        // year-month-day 'T' hour:minute:second pattern, or parse throws, and it is shown again as
        // day/month/year.
        helper.memberSince?.takeIf { it.isNotEmpty() }?.run {
            val memberSinceDate = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).parse(this)
            findViewById<Paragraph>(R.id.member_since_info).apply {
                isVisible = true
                setText(String.format(
                    resources.getString(R.string.profile_member_since),
                    SimpleDateFormat("dd/MM/yyyy").format(memberSinceDate)
                ))
            }
        }
        findViewById<ProfileMedium>(R.id.profile_info).setTitle(helper.name)
        // The age selects the plural form and is also passed as the string argument, so an age of
        // 30 uses the plural rule for 30.
        helper.age?.run {
            findViewById<ProfileMedium>(R.id.profile_info).setSubtitle(resources.getQuantityString(
                R.plurals.profile_age,
                this,
                this.toString()
            ))
        }
        val picture = helper.picture
        // SVG pictures are replaced by a default avatar
        if (picture.endsWith(".svg")) {
            findViewById<ProfileMedium>(R.id.profile_info).setProfileImageUrl("https://cdn.example/images/avatar/passenger-m-02.png")
        } else {
            findViewById<ProfileMedium>(R.id.profile_info).setProfileImageUrl(helper.picture)
        }
        findViewById<PushInfo>(R.id.profile_push_info).setPushInfoTitle(getString(R.string.profile_tip_advice))
        // The rating row is shown only when at least one rating exists. For example, bbcRating 4.5
        // with a count of 12 gives "4.5/5 - " followed by the plural text for 12. With no ratings
        // the whole group is hidden.
        if (helper.bbcRatingCount > 0) {
            findViewById<PhotoItem>(R.id.blablacar_profile_item).run {
                setPhotoItemName(resources.getString(R.string.profile_blablacar_member))
                setPhotoItemSubtitle("${helper.bbcRating}/5 - " + resources.getQuantityString(
                    R.plurals.profile_ratings_number,
                    helper.bbcRatingCount,
                    helper.bbcRatingCount.toString()
                ))
                setSubtitleIconDrawable(R.drawable.star)
                hidePhotoItemArrow()
            }
        } else {
            findViewById<Group>(R.id.blablacar_profile_item_group).isGone = true
        }
        // A null or whitespace-only comment hides the whole comment group rather than showing an
        // empty paragraph.
        if (!comment.isNullOrBlank()) {
            findViewById<Paragraph>(R.id.helper_info).setText(comment)
        } else {
            findViewById<Group>(R.id.helper_info_group).isGone = true
        }

        // Each verification flag below either labels its row or hides it, so only the checks that
        // are true are listed.
        if (helper.idCheck) {
            findViewById<ItemInfo>(R.id.id_checked_iteminfo).setItemInfoMainInfo(getString(R.string.profile_id_verified))
        } else {
            findViewById<ItemInfo>(R.id.id_checked_iteminfo).isGone = true
        }
        if (helper.phoneVerified) {
            findViewById<ItemInfo>(R.id.phonenumber_checked_iteminfo).setItemInfoMainInfo(getString(R.string.profile_phone_verified))
        } else {
            findViewById<ItemInfo>(R.id.phonenumber_checked_iteminfo).isGone = true
        }
        if (helper.emailVerified) {
            findViewById<ItemInfo>(R.id.email_checked_iteminfo).setItemInfoMainInfo(getString(R.string.profile_email_verified))
        } else {
            findViewById<ItemInfo>(R.id.email_checked_iteminfo).isGone = true
        }
        if (helper.hasCar) {
            findViewById<ItemInfo>(R.id.car_checked_iteminfo).setItemInfoMainInfo(getString(R.string.profile_car))
        } else {
            findViewById<ItemInfo>(R.id.car_checked_iteminfo).isGone = true
        }

        // The button text and disclaimer text are set before visibility is chosen, so both read
        // correctly whichever one ends up shown.
        findViewById<ProgressButton>(R.id.contact_button).text = getString(R.string.profile_cta_request)
        findViewById<Disclaimer>(R.id.profile_disclaimer).setTextWithoutHtml(getString(R.string.profile_request_done))

        if (isFromSuccess) {
            findViewById<ProgressButton>(R.id.contact_button).isGone = true
            findViewById<Disclaimer>(R.id.profile_disclaimer).isVisible = true
        } else {
            findViewById<ProgressButton>(R.id.contact_button).isVisible = true
            findViewById<Disclaimer>(R.id.profile_disclaimer).isGone = true
        }

        val user = userProvider.getUser()
        // On the helper's own profile the button is always hidden, but the disclaimer still
        // follows isFromSuccess. No click listener is attached in that case.
        if (user?.userId == helper.userId) {
            findViewById<ProgressButton>(R.id.contact_button).isGone = true
        } else {
            findViewById<Disclaimer>(R.id.profile_disclaimer).setIcon(R.drawable.ic_check_no_circle)
            findViewById<Disclaimer>(R.id.profile_disclaimer).setTextWithoutHtml(getString(R.string.profile_request_done))
            findViewById<ProgressButton>(R.id.contact_button).setOnClickListener {
                // A signed-in user who is missing either the profile location or the phone number
                // in the publication flow data is sent to AddAddressActivity first. Each bundle in
                // this listener carries the same origin, helper and comment, so the next screen
                // has the full context of this profile.
                if (user != null && (publicationFlowController.getPublicationFlowData().userProfileLocationData == null || publicationFlowController.getPublicationFlowData().phoneNumber == null)) {
                    val bundle = Bundle().apply {
                        putString(ActivityNavigationController.ORIGIN, ActivityNavigationController.ORIGIN_PROFILE)
                        putParcelable(ActivityNavigationController.HELPER, helper)
                        putString(ActivityNavigationController.COMMENT, comment)
                    }
                    navigationController.startActivity(AddAddressActivity::class, bundle)
                } else when {
                    user != null -> {
                        // When this feature flag is true, the contact goes through
                        // OrderNumberActivity instead of a direct request from this screen.
                        if (user.featureFlags?.isCarrefour == true) {
                            val extras = Bundle().apply {
                                putString(ActivityNavigationController.ORIGIN, ActivityNavigationController.ORIGIN_PROFILE)
                                putParcelable(ActivityNavigationController.HELPER, helper)
                                putString(ActivityNavigationController.COMMENT, comment)
                            }
                            navigationController.startActivity(OrderNumberActivity::class, extras)
                        } else {
                            // The button shows loading until the presenter answers through one of
                            // the two callbacks below.
                            findViewById<ProgressButton>(R.id.contact_button).startLoading()
                            presenter.requestContact()
                        }
                    }
                    else -> {
                        val bundle = Bundle().apply {
                            putString(ActivityNavigationController.ORIGIN, ActivityNavigationController.ORIGIN_PROFILE)
                            putParcelable(ActivityNavigationController.HELPER, helper)
                            putString(ActivityNavigationController.COMMENT, comment)
                        }
                        navigationController.startActivity(BlaBlaConnectActivity::class, bundle)
                    }
                }
            }
        }
    }

    /**
     * This is the success callback. It ends in the same state as arriving from the success origin:
     * the button is hidden and the disclaimer is shown.
     */
    override fun displayHelperContacted() {
        findViewById<ProgressButton>(R.id.contact_button).isGone = true
        findViewById<Disclaimer>(R.id.profile_disclaimer).isVisible = true
    }

    /**
     * On failure the button returns to its initial state, so the user can tap it again to retry.
     */
    override fun onHelperContactError() {
        findViewById<ProgressButton>(R.id.contact_button).finishLoadingWithInitialState()
    }
}
