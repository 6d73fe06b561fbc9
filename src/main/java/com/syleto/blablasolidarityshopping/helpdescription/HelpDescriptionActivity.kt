/*
 * Lets a helper say whether they have a car, write a description, and save it as an offer.
 * onCreate fills the form from the launching intent's "helper" and "comment" extras, and a comment
 * extra marks the screen as editing an existing offer. Saving copies the form into the shared
 * publication flow data, marks any stored user as a helper, and hands the data to the presenter.
 * The presenter reports back through onPostFinished, which either closes the screen after a delay
 * when editing or opens the success screen with the same extras.
 */
package com.syleto.blablasolidarityshopping.helpdescription

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import com.syleto.blablasolidarityshopping.NavigationController
import com.syleto.blablasolidarityshopping.PublicationFlowController
import com.syleto.blablasolidarityshopping.R
import com.syleto.blablasolidarityshopping.model.Helper
import com.syleto.blablasolidarityshopping.success.SuccessActivity
import com.syleto.blablasolidarityshopping.util.UserProvider
import com.syleto.pixar.PixarActivity
import com.syleto.pixar.widget.button.ProgressButton
import com.syleto.pixar.widget.input.Input
import com.syleto.pixar.widget.items.ItemCheckbox
import com.syleto.pixar.widget.topbar.TopBar
import org.koin.androidx.scope.lifecycleScope
import org.koin.core.parameter.parametersOf

class HelpDescriptionActivity : PixarActivity(), HelpDescriptionContract.UI {

    val navigationController: NavigationController by lifecycleScope.inject()
    val publicationFlowController: PublicationFlowController by lifecycleScope.inject()
    /**
     * The presenter receives this activity as its UI to report back to. It is resolved on the
     * first save; the scope is closed by the time onDestroy runs, so it is unbound only if resolved.
     */
    private val presenterLazy = lifecycleScope.inject<HelpDescriptionContract.Presenter> { parametersOf(this) }
    val presenter: HelpDescriptionContract.Presenter by presenterLazy
    val userProvider: UserProvider by lifecycleScope.inject()
    /**
     * Set in onCreate when a comment extra is present, and read and cleared in onPostFinished to
     * choose between closing and moving on to the success screen.
     */
    var isUpdating: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help_description)

        val topBar = findViewById<TopBar>(R.id.topbar)

        topBar.setLeftItems(listOf(TopBar.TopBarItem.TopBarIcon(R.drawable.ic_arrow_left_blue, TopBar.ItemSize.MEDIUM,
                object : View.OnClickListener {
                    override fun onClick(view: View) {
                        onBackPressed()
                    }
                })))

        val helper =  intent.getParcelableExtra<Helper>("helper");
        val comment =  intent.getStringExtra("comment");

        // Checks the box only for a helper with a car; otherwise the checkbox keeps its layout
        // state.
        if (helper != null && helper.hasCar) {
            val hasCarCheckbox = findViewById<ItemCheckbox>(R.id.has_a_car_checkbox)
            hasCarCheckbox.check()
        }

        if (comment != null) {
            isUpdating = true
            val descriptionInput = findViewById<Input>(R.id.multiLine_editText_help_description)
            descriptionInput.setText(comment)
        }

        findViewById<ProgressButton>(R.id.save_button).setClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Loading starts here and is ended explicitly only on the editing path in
                // onPostFinished.
                findViewById<ProgressButton>(R.id.save_button).startLoading()
                val hasCarCheckbox = findViewById<ItemCheckbox>(R.id.has_a_car_checkbox)
                publicationFlowController.publicationFlowData.hasACar = hasCarCheckbox.isChecked()
                publicationFlowController.publicationFlowData.comment = findViewById<Input>(R.id
                        .multiLine_editText_help_description).getText()

                // Only when a user is present: it is marked as a helper and stored through the
                // provider before the offer is posted.
                publicationFlowController.publicationFlowData.blablacarUser?.let {
                    it.isHelper = true
                    userProvider.putUser(it)
                }
                // The first click is what resolves the presenter from the lifecycle scope.
                presenter.postOffer(publicationFlowController.publicationFlowData)
            }
        })
    }

    override fun onPostFinished() {
        if (isUpdating) {
            isUpdating = false
            // Waits 1000 ms on the main looper, then plays the button's success state and finishes
            // the activity in its callback.
            Handler(Looper.getMainLooper()).postDelayed(Runnable {
                findViewById<ProgressButton>(R.id.save_button).finishLoadingWithSuccess { finish() }
            }, 1000);
        }else {
            // Passes the launching intent's extras on unchanged, so the success screen receives
            // the same helper and comment.
            navigationController.startActivity(SuccessActivity::class, intent.extras)
        }
    }

    override fun showLoader() {
        // Not needed
    }

    override fun hideLoader() {
        // Not needed
    }

    override fun onDestroy() {
        super.onDestroy()
        if (presenterLazy.isInitialized()) presenter.unbind()
    }
}
