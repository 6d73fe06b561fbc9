/*
 * An OkHttp interceptor that stamps every outgoing request with client-identity headers. These are
 * the device ID, locale, currency, client string, a fresh correlation ID, accept headers and a
 * composed User-Agent. Builder.header replaces any header of the same name that is already set. A
 * parseDate helper reads the response date header.
 */
package com.syleto.blablasolidarityshopping.repository.authent

import android.content.Context
import android.provider.Settings

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.internal.Version

import timber.log.Timber

class EdgeHeaderInterceptor(private val context: Context) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val profileLocale = Locale.getDefault()
        // This joins the name and version with "|", giving "blablahelp-android|1.4.1".
        val client = PLATEFORM_NAME + CLIENT_INFO_SEPARTOR + plateformVersion

        val visitorId =
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        var currency = "EUR"
        // Locale.toString gives forms such as "fr_FR", while the Accept-Language header below
        // sends only the language, "fr".
        val locale = profileLocale.toString()

        val request = chain.request()
        val newRequestBuilder = request.newBuilder()
            .header(VISITOR_ID, visitorId)
            .header(EdgeHeaderInterceptor.LOCALE, locale)
            .header(CURRENCY, currency)
            .header(CLIENT, client)
            .header(CORRELATION_ID, generateCorrelationId())
            .header(ACCEPT, ACCEPT_HEADER_VALUE)
            .header(ACCEPT_LANGUAGE, profileLocale.language)
            .header(USER_AGENT, HeaderHelper().getUserAgentHeaderValue(plateformVersion, "26-Google-Android", Version.userAgent()))
            .header("bbc-private-access", "YOUR_PRIVATE_ACCESS_KEY")

        return chain.proceed(newRequestBuilder.build())
    }

    /**
     * Returns null when the date header is missing. When the text does not fit the pattern, it
     * logs the exception and also returns null.
     */
    fun parseDate(response: Response): Date? {
        return response.header(RESPONSE_HEADER_DATE)?.let {
            try {
                // Locale.ENGLISH is needed so that English day and month names still parse when
                // the device uses another language.
                SimpleDateFormat(RESPONSE_HEADER_DATE_FORMAT, Locale.ENGLISH).parse(it)
            } catch (e: Exception) {
                Timber.e(e)
                null
            }
        }
    }

    private fun generateCorrelationId(): String {
        // A new random UUID is made for each request, so no two calls share a correlation ID.
        return UUID.randomUUID().toString()
    }

    companion object {
        internal val VISITOR_ID: String = "X-Visitor-Id"
        internal val LOCALE: String = "X-Locale"
        internal val CURRENCY: String = "X-Currency"
        internal val CLIENT: String = "X-Client"
        internal val CORRELATION_ID: String = "X-Correlation-Id"
        internal var ACCEPT_LANGUAGE: String = "Accept-Language"
        internal var ACCEPT: String = "Accept"
        internal val ACCEPT_HEADER_VALUE: String = "application/json"
        internal val COOKIE_HEADER_NAME: String = "Cookie"
        internal val USER_AGENT: String = "User-Agent"

        private val PLATEFORM_NAME: String = "blablahelp-android"
        private const val plateformVersion: String = "1.4.1"
        private val CLIENT_INFO_SEPARTOR: String = "|"

        const val CURRENCY_RES_NAME = "cur"
        const val LOCALE_RES_NAME = "locale"

        private val RESPONSE_HEADER_DATE = "date"
        private val RESPONSE_HEADER_DATE_FORMAT = "EEE, d MMM yyyy HH:mm:ss Z"
    }

}
