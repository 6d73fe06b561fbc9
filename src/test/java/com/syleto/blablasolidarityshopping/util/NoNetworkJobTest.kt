/*
 * Checks how failures reach the user: the map screen opened with no connection, and the mapping
 * ErrorControllerImpl applies to HTTP errors. The second test builds its own ErrorControllerImpl
 * with a FeedbackMessageProvider that records every error message, so the messages can be compared
 * in order with the expected strings.
 */
package com.syleto.blablasolidarityshopping.util

import android.content.Context
import android.net.ConnectivityManager
import com.syleto.blablasolidarityshopping.AppTest
import com.syleto.blablasolidarityshopping.R
import com.syleto.blablasolidarityshopping.map.MapActivity
import com.syleto.blablasolidarityshopping.map.shownTexts
import com.syleto.blablasolidarityshopping.repository.offer.OfferDataSource
import com.syleto.blablasolidarityshopping.util.error.ErrorControllerImpl
import com.syleto.blablasolidarityshopping.util.error.FeedbackMessageProvider
import kotlinx.coroutines.CancellationException
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import retrofit2.HttpException
import retrofit2.Response

class NoNetworkJobTest : AppTest() {

    @Test
    fun withoutAConnectionTheMapShowsTheNetworkError() {
        // The host's part: the device loses its network, so the API can't be reached.
        KoinContextHandler.get().get<OfferDataSource>()
        // Shutting the server down as well means no request can succeed even if the connectivity
        // check is skipped.
        server.shutdown()
        // A null active network makes ConnectivityManager report no connection, which the map must
        // turn into the network-error text.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)

        val map = Robolectric.buildActivity(MapActivity::class.java).setup().get()
        val message = app.getString(R.string.global_error_text_network_error)
        settle { message in shownTexts(map) }
        assertTrue(shownTexts(map).toString(), message in shownTexts(map))
    }

    @Test
    fun serverErrorsShowTheirOwnMessage() {
        val shown = mutableListOf<String>()
        val koin = KoinContextHandler.get()
        val errors = ErrorControllerImpl(object : FeedbackMessageProvider {
            override fun error(msg: String, closable: Boolean) { shown += msg }
            override fun success(msg: String, closable: Boolean) {}
        }, koin.get(), koin.get(), koin.get())
        // Wraps a raw body with the given status in the HttpException Retrofit throws for an
        // unsuccessful response.
        fun answer(code: Int, body: String) = HttpException(Response.error<Unit>(code,
            ResponseBody.create(MediaType.get("application/json"), body)))
        // Builds a JSON error body carrying the same key in errors and main_error, with success
        // false.
        fun apiError(code: Int, mainError: String) =
            answer(code, """{"errors":["$mainError"],"main_error":"$mainError","success":false}""")

        // Six errors go in but five messages are expected: the cancellation shows nothing, while
        // the phone-number key and the non-JSON 502 body both give the forbidden message; two 429
        // answers with different keys give different messages.
        errors.handleNetworkError(apiError(400, "helper_already_contacted"))
        errors.handleNetworkError(apiError(429, "helper_received_too_many_requests"))
        errors.handleNetworkError(apiError(429, "rate_limited"))
        errors.handleNetworkError(apiError(400, "your_phone_number_is_not_set"))
        errors.handleNetworkError(answer(502, "<html>Bad gateway</html>"))
        errors.handleNetworkError(CancellationException("left the screen"))
        assertEquals(listOf(R.string.request_error_message_already_contacted, R.string.request_error_message_too_many_request,
            R.string.request_error_message_rate_limited, R.string.global_error_message_forbidden,
            R.string.global_error_message_forbidden).map { app.getString(it) }, shown)
    }
}
