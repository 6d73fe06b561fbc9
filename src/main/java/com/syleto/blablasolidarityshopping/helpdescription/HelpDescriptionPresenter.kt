/*
 * Builds a HelperPost from the publication flow's comment and car flag and posts it through
 * OfferRepository on a coroutine, showing the screen's loader first and hiding it and reporting
 * completion once the post returns. The presenter is its own CoroutineScope, so unbind cancels
 * whatever it launched.
 */
package com.syleto.blablasolidarityshopping.helpdescription

import com.syleto.blablasolidarityshopping.PublicationFlowData
import com.syleto.blablasolidarityshopping.model.HelperPost
import com.syleto.blablasolidarityshopping.repository.offer.OfferRepository
import com.syleto.blablasolidarityshopping.util.error.ErrorController
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class HelpDescriptionPresenter(
    private val screen: HelpDescriptionContract.UI,
    private val repository: OfferRepository,
    private val errorController: ErrorController
) : HelpDescriptionContract.Presenter,
    CoroutineScope {

    private val job: CompletableJob = Job()
    /**
     * Every coroutine launched here is a child of job, so cancelling job in unbind stops any
     * pending post.
     */
    override val coroutineContext: CoroutineContext = job + Dispatchers.IO

    override fun postOffer(publicationFlowData: PublicationFlowData) {
        screen.showLoader()
        try {
            // A null comment becomes an empty string and a null hasACar becomes false.
            val helpDescription = HelperPost(publicationFlowData.comment ?: "", publicationFlowData.hasACar ?: false)
            launch {
                val deferredHelp = async(Dispatchers.IO) { repository.postOffer(helpDescription) }
                // await suspends until the post returns, so the loader stays visible until then.
                deferredHelp.await()
                screen.hideLoader()
                screen.onPostFinished()
            }
        } catch (exception: Exception) {
            errorController.handleNetworkError(exception)
        }
    }

    override fun unbind() {
        job.cancel()
    }
}
