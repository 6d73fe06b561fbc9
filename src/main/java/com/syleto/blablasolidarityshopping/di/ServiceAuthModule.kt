package com.syleto.blablasolidarityshopping.di

import com.syleto.blablasolidarityshopping.repository.authent.AccessTokenInterceptor
import com.syleto.blablasolidarityshopping.repository.authent.AppAuthentRepository
import com.syleto.blablasolidarityshopping.repository.authent.AuthentEndpoint
import com.syleto.blablasolidarityshopping.repository.authent.AuthentRepository
import com.syleto.blablasolidarityshopping.repository.authent.BlaBlaHelpAccessTokenInterceptor
import com.syleto.blablasolidarityshopping.repository.authent.EdgeHeaderInterceptor
import okhttp3.OkHttpClient
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit

/**
 * The HTTP clients of the two backends and what signs their requests in. The edge API's own token
 * comes through the BASE client, which carries no access token, so fetching it never loops back
 * through AccessTokenInterceptor.
 */
val serviceAuthModule = module {
    single { EdgeHeaderInterceptor(get()) }
    single { BlaBlaHelpAccessTokenInterceptor(get()) }
    single<AuthentRepository> { AppAuthentRepository(get(), get()) }
    single { AccessTokenInterceptor(get()) }

    single(named(SourceType.BASE)) {
        OkHttpClient.Builder()
            .addInterceptor(get<EdgeHeaderInterceptor>())
            .build()
    }
    single {
        OkHttpClientAuth(
            OkHttpClient.Builder()
                .addInterceptor(get<EdgeHeaderInterceptor>())
                .addInterceptor(get<AccessTokenInterceptor>())
                .build()
        )
    }
    single(named(SourceType.BLABLAHELP)) {
        OkHttpClient.Builder()
            .addInterceptor(get<BlaBlaHelpAccessTokenInterceptor>())
            .build()
    }

    single<AuthentEndpoint> { get<Retrofit>(named(SourceType.BASE)).create(AuthentEndpoint::class.java) }
}
