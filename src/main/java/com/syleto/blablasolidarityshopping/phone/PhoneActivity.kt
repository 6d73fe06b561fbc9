/*
 * Drives a phone-number entry screen with a country picker, acting as the UI half of
 * PhoneContract. On create it passes the intent extras to the presenter, asks for the country
 * list, and prefills any number already held by the publication flow. The presenter answers
 * through displayCountries and displayDefaultPhoneCountry. A text watcher and the spinner listener
 * keep the end-flow button hidden while the field is empty. A click hands the chosen country code,
 * the raw text and the intent to the presenter, which may call navigateToDescription; the
 * presenter is unbound in onDestroy.
 */
package com.syleto.blablasolidarityshopping.phone

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.syleto.blablasolidarityshopping.ActivityNavigationController
import com.syleto.blablasolidarityshopping.NavigationController
import com.syleto.blablasolidarityshopping.PublicationFlowController
import com.syleto.blablasolidarityshopping.R
import com.syleto.blablasolidarityshopping.helpdescription.HelpDescriptionActivity
import com.syleto.pixar.PixarActivity
import com.syleto.pixar.widget.input.phonenumber.PhoneNumberInputItem
import com.syleto.pixar.widget.topbar.TopBar

import kotlinx.android.synthetic.main.activity_phone.*

import org.koin.androidx.scope.lifecycleScope
import org.koin.core.parameter.parametersOf

class PhoneActivity : PixarActivity(), PhoneContract.UI {

    val navigationController by lifecycleScope.inject<NavigationController>()
    val publicationFlowController by lifecycleScope.inject<PublicationFlowController>()

    /**
     * The activity itself is passed as the presenter's parameter, so the presenter can call back
     * into the UI methods below.
     */
    val presenter by lifecycleScope.inject<PhoneContract.Presenter> { parametersOf(this) }

    private lateinit var currentItem: PhoneNumberInputItem

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phone)

        topbar.setLeftItems(
            listOf(
                TopBar.TopBarItem.TopBarIcon(
                    R.drawable.ic_arrow_left_blue,
                    TopBar.ItemSize.MEDIUM,
                    View.OnClickListener {
                        onBackPressed()
                    }
                )
            )
        )

        // A missing origin becomes an empty string, and missing flags become false; the helper
        // stays null when absent.
        presenter.onScreenStart(
            intent.getStringExtra(ActivityNavigationController.ORIGIN) ?: "",
            intent.getBooleanExtra(ActivityNavigationController.BECOME_HELPER, false),
            intent.getBooleanExtra(ActivityNavigationController.CHANGE_PHONE, false),
            intent.getParcelableExtra(ActivityNavigationController.HELPER)
        )

        presenter.updatePhoneCountries()

        // The text watcher is registered only further down, so this prefill does not pass through
        // checkPhoneNumberLength.
        publicationFlowController
            .getPublicationFlowData()
            .phoneNumber?.let { phoneNumber ->
                phone_number_input.setText(phoneNumber.nationalNumber.toString())
            }

        // Changing country re-runs the length check on the current text, so the button state
        // follows the field after a spinner change too.
        phone_number_input.setOnSpinnerItemSelectedListener {
            currentItem = it.spinnerItem
            checkPhoneNumberLength(phone_number_input.getText().length)
        }

        phone_number_input.setTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                checkPhoneNumberLength(s.length)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })

        phone_end_flow.setClickListener(View.OnClickListener {
            presenter.onEndFlowClicked(phone_number_input.getSelectedItem().countryCode,
                    phone_number_input.getText().toString(), intent)
        })
    }

    override fun displayCountries(countries: List<PhoneNumberInputItem>) {
        phone_number_input.setItems(countries)
    }

    override fun displayDefaultPhoneCountry(position: Int) {
        phone_number_input.setSelectedItem(position)
    }

    /**
     * Any non-empty text shows the button, so a length of 1 is VISIBLE and 0 is GONE; the length
     * is not checked against the selected country.
     */
    private fun checkPhoneNumberLength(numberLength: Int) {
        if (numberLength > 0) {
            phone_end_flow.visibility = View.VISIBLE
        } else {
            phone_end_flow.visibility = View.GONE
        }
    }

    /**
     * The same extras are forwarded, so the next screen sees the origin, flags and helper this
     * screen received.
     */
    override fun navigateToDescription() {
        navigationController.startActivity(HelpDescriptionActivity::class,
                intent.extras)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the presenter once the activity is torn down.
        presenter.unbind()
    }

    /**
     * Both loader callbacks are no-ops here, so presenter calls to them change nothing on screen.
     */
    override fun showLoader() {
    }

    override fun hideLoader() {
    }
}
