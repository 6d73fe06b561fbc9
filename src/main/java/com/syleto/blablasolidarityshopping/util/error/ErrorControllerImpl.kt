/*
 * Turns failures into error messages shown through FeedbackMessageProvider. Network errors are
 * sorted in order. With no connectivity the user sees a network message. For an HTTP error, the
 * body is parsed as an ApiError and its mainError is mapped to a string resource. Cancellations
 * are ignored, and anything else falls back to the generic forbidden message, with the throwable
 * logged through Timber.
 */
package com.syleto.blablasolidarityshopping.util.error

import com.syleto.blablasolidarityshopping.R
import com.syleto.blablasolidarityshopping.model.ApiError
import com.syleto.blablasolidarityshopping.util.StringsProvider
import com.syleto.blablasolidarityshopping.util.network.ConnectivityHelper
import com.google.gson.Gson

import java.util.concurrent.CancellationException

import retrofit2.HttpException

import timber.log.Timber

class ErrorControllerImpl(private val feedbackMessageProvider: FeedbackMessageProvider,
                          private val connectivityHelper: ConnectivityHelper,
                          private val stringsProvider: StringsProvider,
                          private val gson: Gson):ErrorController {

    /**
     * Always shows the generic forbidden text whatever the throwable is; only the log keeps its
     * details.
     */
    override fun handleError(throwable: Throwable) {
        feedbackMessageProvider.error(stringsProvider.get(R.string.global_error_message_forbidden))
        Timber.e(throwable)
    }

    override fun handleError(message: String) {
        feedbackMessageProvider.error(message)
    }

    override fun handleNetworkError(throwable: Throwable) {
        // Connectivity is checked first, so an HttpException received while offline still shows
        // the network message.
        if (!connectivityHelper.isConnectedToNetwork()) {
            feedbackMessageProvider.error(stringsProvider.get(R.string.global_error_text_network_error))
        } else if (throwable is HttpException) {
            // If the response or its error body is null, nothing is shown or logged.
            throwable.response()?.errorBody()?.let {
                try {
                    val error = gson.fromJson(it.charStream(), ApiError::class.java)
                    val message = getErrorMessage(error)
                    handleError(message)
                } catch (e: Exception) {
                    handleError(throwable)
                }
            }
        } else if (throwable !is CancellationException) {
            handleError(throwable)
        }
    }

    /**
     * For example, "rate_limited" gives the rate-limited text. The four helper, phone and SMS
     * codes, and any unknown or null code, all give the generic forbidden text.
     */
    private fun getErrorMessage(error: ApiError): String = stringsProvider.get(when (error.mainError) {
        "helper_already_contacted" -> R.string.request_error_message_already_contacted
        "helper_received_too_many_requests" -> R.string.request_error_message_too_many_request
        "user_is_not_helper_anymore",
        "your_phone_number_is_not_set",
        "helper_phone_number_is_not_set",
        "failed_to_send_sms" -> R.string.global_error_message_forbidden
        "rate_limited" -> R.string.request_error_message_rate_limited
        else -> R.string.global_error_message_forbidden
    })
}
