/*
 * Wraps an OkHttpClient in its own type, distinct from a bare OkHttpClient.
 */
package com.syleto.blablasolidarityshopping.di

import okhttp3.OkHttpClient

data class OkHttpClientAuth(val okHttpClient: OkHttpClient)
