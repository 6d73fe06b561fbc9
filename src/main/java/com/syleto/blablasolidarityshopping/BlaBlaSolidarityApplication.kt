/*
 * Sets up the app process when it starts. It first turns on crash reporting. It then builds the
 * Koin dependency graph from one inline module of app-wide singletons plus the per-feature
 * modules. Last, it hands a strings provider to the Pixar widget library. Definitions ask for
 * their dependencies with get(), and Koin fills each one by type from any loaded module that binds
 * it. createGson supplies the one JSON converter in that graph.
 */
package com.syleto.blablasolidarityshopping

import android.app.Application
import com.syleto.blablasolidarityshopping.addaddress.addAddressModule
import com.syleto.blablasolidarityshopping.benefits.benefitsModule
import com.syleto.blablasolidarityshopping.blablaconnect.blablaConnectModule
import com.syleto.blablasolidarityshopping.di.serviceAuthModule
import com.syleto.blablasolidarityshopping.di.serviceModule
import com.syleto.blablasolidarityshopping.helpdescription.helpDescriptionModule
import com.syleto.blablasolidarityshopping.helperprofile.helperProfileModule
import com.syleto.blablasolidarityshopping.helperstatus.helperStatusModule
import com.syleto.blablasolidarityshopping.helpoffer.helpOfferModule
import com.syleto.blablasolidarityshopping.landing.landingModule
import com.syleto.blablasolidarityshopping.map.mapModule
import com.syleto.blablasolidarityshopping.ordernumber.orderNumberModule
import com.syleto.blablasolidarityshopping.phone.phoneModule
import com.syleto.blablasolidarityshopping.repository.authent.BlaBlaCarFieldNameStrategy
import com.syleto.blablasolidarityshopping.seachaddress.searchAddressModule
import com.syleto.blablasolidarityshopping.success.successModule
import com.syleto.blablasolidarityshopping.util.SessionProvider
import com.syleto.blablasolidarityshopping.util.StringsProvider
import com.syleto.blablasolidarityshopping.util.StringsProviderImpl
import com.syleto.blablasolidarityshopping.util.UserProvider
import com.syleto.blablasolidarityshopping.util.network.ConnectivityHelper
import com.syleto.blablasolidarityshopping.util.network.ConnectivityHelperImpl
import com.syleto.blablasolidarityshopping.util.sharedPrefs.CipherStrategy
import com.syleto.blablasolidarityshopping.util.sharedPrefs.CipherStrategyImpl
import com.syleto.blablasolidarityshopping.util.sharedPrefs.EncryptedSharedPreferences
import com.syleto.pixar.module.PixarModule
import com.crashlytics.android.Crashlytics
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import io.fabric.sdk.android.Fabric
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.dsl.module

class BlaBlaSolidarityApplication : Application() {
    /**
     * This runs once per process, before any screen, so every Koin lookup a screen makes finds the
     * graph already started.
     */
    override fun onCreate() {
        super.onCreate()

        // Crash reporting starts first, so failures while the graph is being built below are
        // reported too.
        Fabric.with(this, Crashlytics())

        // startKoin throws if called twice in one process, so this call must stay the only one.
        startKoin {
            androidContext(this@BlaBlaSolidarityApplication)
            modules(
                module {
                    // Koin builds each single on its first get() and then shares that one instance
                    // for the life of the process.
                    single { PublicationFlowController() }
                    single { createGson() }
                    single { SessionProvider(get(), get()) }
                    single { UserProvider(get(), get()) }
                    // The cast registers the instance under the interface type, so requests for
                    // CipherStrategy find it rather than only the concrete class.
                    single { CipherStrategyImpl() as CipherStrategy }
                    // Koin fills both get() arguments by parameter type, so each needs a matching
                    // binding in a loaded module or resolution fails on first use.
                    single { EncryptedSharedPreferences(get(), "blablahelper", get()) }
                    single { ConnectivityHelperImpl(get()) as ConnectivityHelper }
                    single { StringsProviderImpl(get()) as StringsProvider }
                },
                landingModule,
                mapModule,
                phoneModule,
                helpDescriptionModule,
                successModule,
                helperProfileModule,
                orderNumberModule,
                serviceModule,
                serviceAuthModule,
                blablaConnectModule,
                addAddressModule,
                searchAddressModule,
                benefitsModule,
                helperStatusModule,
                helpOfferModule
            )
        }
        // pixar widgets resolve their string attributes through this provider.
        PixarModule.initialize(StringsProviderImpl(this))
    }

    /**
     * GsonBuilder keeps one naming strategy, so the strategy set in the last call decides the JSON
     * field names.
     */
    fun createGson(): Gson =
        GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .setFieldNamingStrategy(BlaBlaCarFieldNameStrategy())
            .create()
}
