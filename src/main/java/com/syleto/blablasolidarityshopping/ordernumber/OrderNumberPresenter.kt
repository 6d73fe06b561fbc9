/*
 * Sends the typed order id as a contact request for the helper stored at screen start. The network
 * call runs off the main thread in the presenter's own scope, and its result is switched to Main
 * to update the screen. onScreenStart must come before requestContact, because the helper is
 * lateinit.
 */
package com.syleto.blablasolidarityshopping.ordernumber

import com.syleto.blablasolidarityshopping.model.ContactPost
import com.syleto.blablasolidarityshopping.model.Helper
import com.syleto.blablasolidarityshopping.repository.Results
import com.syleto.blablasolidarityshopping.repository.contact.ContactRepository
import com.syleto.blablasolidarityshopping.util.error.ErrorController
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OrderNumberPresenter(
    val screen: OrderNumberContract.UI,
    val errorController: ErrorController,
    val contactRepository: ContactRepository
) : OrderNumberContract.Presenter, CoroutineScope {

    private lateinit var helper: Helper

    /**
     * Every launched request shares this one Job and runs on IO threads.
     */
    override val coroutineContext: CoroutineContext = Job() + Dispatchers.IO

    override fun onScreenStart(helper: Helper) {
        this.helper = helper
    }

    override fun requestContact(orderId: String) {
        launch {
            val body = ContactPost(
                carrefour = ContactPost.OrderId(
                    orderId
                )
            )
            val result = contactRepository.postHelperContact(helper.userId, body)

            // The UI callbacks touch views, so they run on Main.
            withContext(Dispatchers.Main) {
                when (result) {
                    is Results.Success -> {
                        screen.displayHelperContacted()
                    }
                    is Results.Failure -> {
                        // The error controller gets the throwable before the screen resets its
                        // button.
                        errorController.handleNetworkError(result.throwable)
                        screen.onHelperContactError()
                    }
                }
            }
        }
    }
}
