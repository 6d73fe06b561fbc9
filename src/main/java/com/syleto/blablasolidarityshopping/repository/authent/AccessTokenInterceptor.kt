/*
 * OkHttp interceptor that adds a bearer access token to outgoing requests, except those whose URL
 * contains one of the token-endpoint paths. It asks the authentication repository for a session
 * without forcing a refresh, and sends the request unchanged when no session is available or the
 * lookup throws, so auth failures never stop the request itself.
 */
package com.syleto.blablasolidarityshopping.repository.authent

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import timber.log.Timber

class AccessTokenInterceptor(
    private val authentRepository: AuthentRepository
) : Interceptor, CoroutineScope {

    private val job: CompletableJob = Job()

    override val coroutineContext: CoroutineContext = job + Dispatchers.IO

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        if (!requiresAccessToken(originalRequest)) {
            return chain.proceed(originalRequest)
        }

        // fetchSession may block this network thread while it waits on token calls; any exception
        // is logged and becomes null.
        val session = getSession()
        val request = session?.let {
            originalRequest.newBuilder().header("Authorization", "Bearer ${session.accessToken}").build()
        } ?: originalRequest
        return chain.proceed(request)
    }

    private fun getSession(): Session? = try {
        authentRepository.fetchSession(false)
    } catch (exception: Exception) {
        Timber.e(exception)
        null
    }

    private fun requiresAccessToken(request: Request): Boolean {
        // Matching is a substring test on the full URL, so any URL containing, for example, /token
        // anywhere skips the header.
        for (subPath: String in pathWithoutAccessToken) {
            if (request.url().toString().contains(subPath)) {
                return false
            }
        }
        return true
    }

    /**
     * These paths are the token requests themselves; adding a header to them would make fetching a
     * session need a session.
     */
    companion object {
        private const val REFRESH_TOKEN_REQUEST = "access_token?grant_type=refresh_token"
        private const val OAUTH_REQUEST = "access_token?grant_type=oauth"
        private const val PASSWORD_REQUEST = "access_token?grant_type=password"
        private const val ACCESS_TOKEN_REQUEST = "access_token?grant_type=client_credentials"
        private const val EDGE_PUBLIC_TOKEN = "/token"

        private val pathWithoutAccessToken = arrayListOf(
            REFRESH_TOKEN_REQUEST,
            OAUTH_REQUEST,
            PASSWORD_REQUEST,
            ACCESS_TOKEN_REQUEST,
            EDGE_PUBLIC_TOKEN)
    }
}
