/*
 * Builds an account screen that the presenter can fill in two modes: a helper mode with an
 * availability checkbox and profile editing, or a plain user mode that offers the chance to become
 * a helper. onCreate inflates the layout and hands the user parcel from the launching intent to
 * the presenter. The UI side of the contract then lets the presenter call displayPrivateHelperInfo
 * or displayUserInfo. Each of those sets titles, visibility and click listeners on the layout's
 * items, and forwards every tap to the presenter. Toggling availability records an OK result, so
 * the caller learns that its map should be refreshed.
 */
package com.syleto.blablasolidarityshopping.helperstatus

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.syleto.blablasolidarityshopping.NavigationController
import com.syleto.blablasolidarityshopping.R
import com.syleto.blablasolidarityshopping.blablaconnect.model.BlablacarUser
import com.syleto.blablasolidarityshopping.map.MapActivity
import com.syleto.blablasolidarityshopping.model.Helper
import com.syleto.pixar.PixarActivity
import com.syleto.pixar.widget.items.ItemCheckbox
import com.syleto.pixar.widget.items.ItemNavigate
import com.syleto.pixar.widget.items.ItemWithAction
import com.syleto.pixar.widget.profile.ProfileMedium
import com.syleto.pixar.widget.topbar.TopBar
import org.koin.androidx.scope.lifecycleScope
import org.koin.core.parameter.parametersOf

class HelperStatusActivity : PixarActivity(), HelperStatusContract.UI {

    /**
     * Resolved on first access from the activity's Koin lifecycle scope, with this activity passed
     * as a parameter so the presenter can reach its UI. LazyThreadSafetyMode.NONE skips locking,
     * so it must only be read from the main thread.
     */
    val presenter: HelperStatusContract.Presenter by lazy(LazyThreadSafetyMode.NONE) {
        lifecycleScope.get<HelperStatusContract.Presenter> { parametersOf(this@HelperStatusActivity) }
    }
    /**
     * Taken from the same Koin scope and used only by the top bar's close icon.
     */
    val navigationController: NavigationController by lazy(LazyThreadSafetyMode.NONE) {
        lifecycleScope.get<NavigationController>()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set before the presenter starts, so any display call the presenter makes
        // back into this activity can already find its views.
        setContentView(R.layout.activity_helper_status)
        // Both the extras bundle and the user parcel under EXTRA_BBC_USER are asserted non-null,
        // so launching this screen without them throws a NullPointerException here.
        presenter.onScreenStart(intent.extras!!.getParcelable<BlablacarUser>(HelperStatusNavigationController.EXTRA_BBC_USER)!!)
        findViewById<TopBar>(R.id.topbar).setLeftItems(
            listOf(
                TopBar.TopBarItem.TopBarIcon(R.drawable.ic_close_blue, TopBar.ItemSize.MEDIUM,
                    View.OnClickListener {
                        // Closing goes to MapActivity through the navigation controller rather
                        // than by finishing this screen.
                        navigationController.startActivityClearTop(MapActivity::class)
                    }
                )
            )
        )
    }

    /**
     * Helper mode: shows the address and phone items, wires the availability checkbox and the
     * edit-info item, and hides become_helper_item. It never sets the visibility of the checkbox
     * or the edit-info item, so those stay as the layout declares them.
     */
    override fun displayPrivateHelperInfo(helper: Helper, isAvailable: Boolean) {
        with(findViewById<ProfileMedium>(R.id.helper_profile_info)) {
            setTitle(helper.name)
        }
        findViewById<ItemNavigate>(R.id.helper_edit_address).visibility = View.VISIBLE
        findViewById<ItemNavigate>(R.id.helper_edit_phone).visibility = View.VISIBLE

        // SVG avatars are not supported, fall back to a default picture
        if (helper.picture.endsWith(".svg")) {
            // endsWith is case-sensitive, so only a lowercase ".svg" suffix takes this branch; for
            // example "a.SVG" is passed through unchanged.
            findViewById<ProfileMedium>(R.id.helper_profile_info)
                .setProfileImageUrl("https://cdn.rideshare.example/images/avatar/default/passenger-m-02.png")
        } else {
            findViewById<ProfileMedium>(R.id.helper_profile_info)
                .setProfileImageUrl(helper.picture)
        }

        with(findViewById<ItemCheckbox>(R.id.helper_available_item)) {
            setItemInfoTitle(resources.getString(R.string.settings_help_available))
        }

        with(findViewById<ItemCheckbox>(R.id.helper_available_item)) {
            // The checked state is applied before the listener below is attached, so this initial
            // value is not reported through that listener.
            if (isAvailable) {
                check()
            } else {
                uncheck()
            }
            // Each toggle marks the result RESULT_OK with EXTRA_UPDATE_MAP set to true, so a
            // caller that started this screen for a result sees a map refresh request once it
            // finishes. The new state is then passed to the presenter.
            setOnCheckedChangeListener { _, isChecked ->
                val returnIntent = Intent()
                returnIntent.putExtra(HelperStatusNavigationController.EXTRA_UPDATE_MAP, true)
                setResult(Activity.RESULT_OK, returnIntent)
                presenter.onHelperAvailabilityChanged(isChecked)
            }
        }

        with(findViewById<ItemNavigate>(R.id.helper_edit_info_item)) {
            setItemInfoTitle(resources.getString(R.string.settings_helper_profile))
        }

        // Title and click handler are set in separate with blocks on the same view; this block
        // only adds the handler.
        with(findViewById<ItemNavigate>(R.id.helper_edit_info_item)){
            setOnClickListener {
                presenter.onEditInfoNavClicked()
            }
        }

        with(findViewById<ItemNavigate>(R.id.helper_edit_address)) {
            setItemInfoTitle(resources.getString(R.string.settings_myaddress))
        }

        with(findViewById<ItemNavigate>(R.id.helper_edit_address)) {
            setOnClickListener {
                presenter.onEditAddressClicked()
            }
        }

        with(findViewById<ItemNavigate>(R.id.helper_edit_phone)) {
            setItemInfoTitle(resources.getString(R.string.settings_myphone))
        }

        with(findViewById<ItemNavigate>(R.id.helper_edit_phone)) {
            setOnClickListener {
                presenter.onEditPhoneClicked()
            }
        }

        // In helper mode the become-a-helper entry is removed.
        findViewById<ItemWithAction>(R.id.become_helper_item).visibility = View.GONE

        with(findViewById<ItemWithAction>(R.id.covid_guildlines_item)) {
            setItemInfoTitle(resources.getString(R.string.settings_covid_guidelines))
        }

        with(findViewById<ItemWithAction>(R.id.covid_guildlines_item)) {
            setOnClickListener {
                presenter.onCovidGuildlinesClicked()
            }
        }

        with(findViewById<ItemWithAction>(R.id.what_item)) {
            setItemInfoTitle(resources.getString(R.string.settings_blablahelp))
        }

        with(findViewById<ItemWithAction>(R.id.what_item)) {
            setOnClickListener {
                presenter.onWhatClicked()
            }
        }

        with(findViewById<ItemWithAction>(R.id.contact_item)) {
            setItemInfoTitle(resources.getString(R.string.settings_customer_team))
        }

        with(findViewById<ItemWithAction>(R.id.contact_item)) {
            setOnClickListener {
                presenter.onContactClicked()
            }
        }

        with(findViewById<ItemWithAction>(R.id.privacy_item)) {
            setItemInfoTitle(resources.getString(R.string.setting_privacy))
        }

        with(findViewById<ItemWithAction>(R.id.privacy_item)) {
            setOnClickListener {
                presenter.onPrivacyClicked()
            }
        }

        with(findViewById<ItemWithAction>(R.id.terms_item)) {
            setItemInfoTitle(resources.getString(R.string.setting_terms))
        }

        with(findViewById<ItemWithAction>(R.id.terms_item)) {
            setOnClickListener {
                presenter.onTermsClicked()
            }
        }

        with(findViewById<ItemWithAction>(R.id.logout_item)) {
            setItemInfoTitle(resources.getString(R.string.settings_logout))
        }

        with(findViewById<ItemWithAction>(R.id.logout_item)) {
            setOnClickListener {
                presenter.onLogoutClicked()
                // The screen closes right after the presenter is told about logout, whatever the
                // presenter does.
                finish()
            }
        }
    }

    /**
     * Plain user mode: wires the same shared items as helper mode and adds the become-a-helper
     * entry. No path here sets an activity result.
     */
    override fun displayUserInfo(user: BlablacarUser) {
        with(findViewById<ProfileMedium>(R.id.helper_profile_info)) {
            setTitle(user.displayName)
        }

        // SVG avatars are not supported, fall back to a default picture
        if (user.picture.endsWith(".svg")) {
            // This is the same case-sensitive ".svg" fallback to the fixed default image that
            // helper mode uses.
            findViewById<ProfileMedium>(R.id.helper_profile_info)
                .setProfileImageUrl("https://cdn.rideshare.example/images/avatar/default/passenger-m-02.png")
        } else {
            findViewById<ProfileMedium>(R.id.helper_profile_info)
                .setProfileImageUrl(user.picture)
        }

        // The availability checkbox and the edit-info item belong to helper mode, so they are
        // hidden here, and the become-helper entry is made visible.
        findViewById<ItemCheckbox>(R.id.helper_available_item).visibility = View.GONE
        findViewById<ItemNavigate>(R.id.helper_edit_address).visibility = View.VISIBLE
        findViewById<ItemNavigate>(R.id.helper_edit_phone).visibility = View.VISIBLE
        findViewById<ItemNavigate>(R.id.helper_edit_info_item).visibility = View.GONE
        findViewById<ItemWithAction>(R.id.become_helper_item).visibility = View.VISIBLE

        with(findViewById<ItemWithAction>(R.id.become_helper_item)) {
            setItemInfoTitle(resources.getString(R.string.settings_become_helper))
        }

        with(findViewById<ItemWithAction>(R.id.become_helper_item)) {
            setOnClickListener {
                presenter.onBecomeAHelperClicked()
            }
        }

        with(findViewById<ItemWithAction>(R.id.covid_guildlines_item)) {
            setItemInfoTitle(resources.getString(R.string.settings_covid_guidelines))
        }

        with(findViewById<ItemWithAction>(R.id.covid_guildlines_item)) {
            setOnClickListener {
                presenter.onCovidGuildlinesClicked()
            }
        }

        with(findViewById<ItemNavigate>(R.id.helper_edit_address)) {
            setItemInfoTitle(resources.getString(R.string.settings_myaddress))
        }

        with(findViewById<ItemNavigate>(R.id.helper_edit_address)) {
            setOnClickListener {
                presenter.onEditAddressClicked()
            }
        }

        with(findViewById<ItemNavigate>(R.id.helper_edit_phone)) {
            setItemInfoTitle(resources.getString(R.string.settings_myphone))
        }

        with(findViewById<ItemNavigate>(R.id.helper_edit_phone)) {
            setOnClickListener {
                presenter.onEditPhoneClicked()
            }
        }

        with(findViewById<ItemWithAction>(R.id.what_item)) {
            setItemInfoTitle(resources.getString(R.string.settings_blablahelp))
        }

        with(findViewById<ItemWithAction>(R.id.what_item)) {
            setOnClickListener {
                presenter.onWhatClicked()
            }
        }

        with(findViewById<ItemWithAction>(R.id.contact_item)) {
            setItemInfoTitle(resources.getString(R.string.settings_customer_team))
        }

        with(findViewById<ItemWithAction>(R.id.contact_item)) {
            setOnClickListener {
                presenter.onContactClicked()
            }
        }

        with(findViewById<ItemWithAction>(R.id.privacy_item)) {
            setItemInfoTitle(resources.getString(R.string.setting_privacy))
        }

        with(findViewById<ItemWithAction>(R.id.privacy_item)) {
            setOnClickListener {
                presenter.onPrivacyClicked()
            }
        }

        with(findViewById<ItemWithAction>(R.id.terms_item)) {
            setItemInfoTitle(resources.getString(R.string.setting_terms))
        }

        with(findViewById<ItemWithAction>(R.id.terms_item)) {
            setOnClickListener {
                presenter.onTermsClicked()
            }
        }

        with(findViewById<ItemWithAction>(R.id.logout_item)) {
            setItemInfoTitle(resources.getString(R.string.settings_logout))
        }

        with(findViewById<ItemWithAction>(R.id.logout_item)) {
            setOnClickListener {
                presenter.onLogoutClicked()
                // As in helper mode, logout always finishes the activity after notifying the
                // presenter.
                finish()
            }
        }
    }
}
