/*
 * Shows a screen where the user types an order number and sends a contact request to the helper
 * passed in through the launching intent. onCreate builds the top bar and button, hands the helper
 * to the presenter through onScreenStart, and a button click starts the loading state and calls
 * requestContact with the typed text. The presenter answers through the UI callbacks: success
 * opens SuccessActivity with the same extras, while failure restores the button.
 */
package com.syleto.blablasolidarityshopping.ordernumber

import android.os.Bundle
import android.view.View
import com.syleto.blablasolidarityshopping.ActivityNavigationController
import com.syleto.blablasolidarityshopping.NavigationController
import com.syleto.blablasolidarityshopping.R
import com.syleto.blablasolidarityshopping.model.Helper
import com.syleto.blablasolidarityshopping.success.SuccessActivity
import com.syleto.pixar.PixarActivity
import com.syleto.pixar.widget.topbar.TopBar
import kotlinx.android.synthetic.main.activity_order_number.*
import org.koin.androidx.scope.lifecycleScope
import org.koin.core.parameter.parametersOf

class OrderNumberActivity : PixarActivity(), OrderNumberContract.UI {

    @Suppress("EXPERIMENTAL_API_USAGE")
    val presenter: OrderNumberContract.Presenter by lifecycleScope.inject {
        parametersOf(this)
    }

    @Suppress("EXPERIMENTAL_API_USAGE")
    val navigationController: NavigationController by lifecycleScope.inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_number)

        topbar.setLeftItems(listOf(TopBar.TopBarItem.TopBarIcon(
            resource = R.drawable.ic_arrow_left_blue,
            size = TopBar.ItemSize.MEDIUM,
            onClickListener = View.OnClickListener {
                onBackPressed()
            }
        )))

        order_number_title.text = "what's your order number?"
        activity_order_input.setHint("Enter your order number")

        val helper = intent.getParcelableExtra<Helper>(ActivityNavigationController.HELPER)

        send_request_button.setText(getString(R.string.profile_cta_request))
        send_request_button.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The loading state is reset only by onHelperContactError; on success the button
                // keeps loading while the next screen opens.
                send_request_button.startLoading()
                presenter.requestContact(activity_order_input.text)
            }
        })

        // Must run before any click, because requestContact reads the presenter's lateinit helper;
        // running it in onCreate sets the helper before the user can tap.
        presenter.onScreenStart(helper)
    }

    override fun displayHelperContacted() {
        // Forwards the original extras, so the helper reaches SuccessActivity under the same key.
        navigationController.startActivity(SuccessActivity::class, intent.extras)
    }

    override fun onHelperContactError() {
        send_request_button.finishLoadingWithInitialState()
    }
}
