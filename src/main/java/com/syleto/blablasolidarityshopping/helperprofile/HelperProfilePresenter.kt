/*
 * Keeps the helper passed at screen start and, on a contact request, posts that helper's user id
 * through the contact repository on an IO coroutine. It then switches to the main thread to tell
 * the screen whether contact succeeded, also handing failures to the error controller.
 */
package com.syleto.blablasolidarityshopping.helperprofile

import com.syleto.blablasolidarityshopping.NavigationController
import com.syleto.blablasolidarityshopping.model.Helper
import com.syleto.blablasolidarityshopping.repository.Results
import com.syleto.blablasolidarityshopping.repository.contact.ContactRepository
import com.syleto.blablasolidarityshopping.util.error.ErrorController
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HelperProfilePresenter(
    private val screen: HelperProfileContract.UI,
    private val navigationController: NavigationController,
    private val errorController: ErrorController,
    private val contactRepository: ContactRepository
) : HelperProfileContract.Presenter, CoroutineScope {
    private val job: CompletableJob = Job()

    /**
     * Each launch inherits the IO dispatcher, so the repository call runs off the main thread.
     */
    override val coroutineContext: CoroutineContext = job + Dispatchers.IO

    private lateinit var helper: Helper

    override fun onScreenStart(helper: Helper) {
        this.helper = helper
    }

    override fun requestContact() {
        launch {
            // Throws UninitializedPropertyAccessException if onScreenStart has not run before this
            // request.
            val result = contactRepository.postHelperContact(helper.userId)
            // Screen updates must happen on the main thread
            withContext(Dispatchers.Main) {
                when (result) {
                    is Results.Success -> screen.displayHelperContacted()
                    is Results.Failure -> {
                        // The error controller sees the throwable before the screen is told that
                        // contact failed.
                        errorController.handleNetworkError(result.throwable)

                        screen.onHelperContactError()
                    }
                }
            }
        }
    }
}
