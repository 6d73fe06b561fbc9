/*
 * An OkHttp interceptor that adds a bearer Authorization header whenever the session provider has
 * an access token.
 */
package com.syleto.blablasolidarityshopping.repository.authent

import com.syleto.blablasolidarityshopping.util.SessionProvider

import okhttp3.Interceptor
import okhttp3.Response

class BlaBlaHelpAccessTokenInterceptor(private val sessionProvider: SessionProvider) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        // When there is no session or no token, the request goes on unchanged and carries no
        // Authorization header.
        val token = sessionProvider.getSession(false)?.accessToken
        if (token != null) {
            request = request.newBuilder()
                .header("Authorization", "Bearer $token")
                .build()
        }
        return chain.proceed(request)
    }
}
