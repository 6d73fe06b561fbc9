package com.syleto.blablasolidarityshopping.di

import com.google.gson.Gson
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.syleto.blablasolidarityshopping.repository.address.AddressDataSource
import com.syleto.blablasolidarityshopping.repository.contact.ContactDataSource
import com.syleto.blablasolidarityshopping.repository.offer.OfferDataSource
import com.syleto.blablasolidarityshopping.repository.user.BlablahelpAuthEndpoint
import okhttp3.OkHttpClient
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Each base URL is read from a JVM system property of the same name, defaulting to
 * DatasourceProperties, so a run can point the app at another server.
 */
private fun blablahelpServerUrl() =
    System.getProperty("BLABLAHELP_SERVER_URL", DatasourceProperties.BLABLAHELP_SERVER_URL)

private fun blablacarServerUrl() =
    System.getProperty("BLABLACAR_SERVER_URL", DatasourceProperties.BLABLACAR_SERVER_URL)

/**
 * Bodies go through the root Gson (snake_case names); Deferred endpoints get a coroutine adapter.
 */
private fun retrofit(baseUrl: String, client: OkHttpClient, gson: Gson): Retrofit =
    Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .addCallAdapterFactory(CoroutineCallAdapterFactory())
        .build()

/**
 * The data sources of the help API and of the edge (carpool) API, over the clients of
 * serviceAuthModule.
 */
val serviceModule = module {
    single(named(SourceType.BASE)) { retrofit(blablacarServerUrl(), get(named(SourceType.BASE)), get()) }
    single(named(SourceType.BLABLACAR)) { retrofit(blablacarServerUrl(), get<OkHttpClientAuth>().okHttpClient, get()) }
    single(named(SourceType.BLABLAHELP)) { retrofit(blablahelpServerUrl(), get(named(SourceType.BLABLAHELP)), get()) }

    single<OfferDataSource> { get<Retrofit>(named(SourceType.BLABLAHELP)).create(OfferDataSource::class.java) }
    single<ContactDataSource> { get<Retrofit>(named(SourceType.BLABLAHELP)).create(ContactDataSource::class.java) }
    single<BlablahelpAuthEndpoint> { get<Retrofit>(named(SourceType.BLABLAHELP)).create(BlablahelpAuthEndpoint::class.java) }
    single<AddressDataSource> { get<Retrofit>(named(SourceType.BLABLACAR)).create(AddressDataSource::class.java) }
}
