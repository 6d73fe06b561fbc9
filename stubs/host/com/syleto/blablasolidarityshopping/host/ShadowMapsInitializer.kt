// Stands in for loading Google's map renderer from Google Play services, which Robolectric does not have: a Robolectric
// shadow of MapsInitializer.initialize, which SupportMapFragment calls before it asks for the renderer, installs
// MapStandIn instead. Registered for every test in src/test/resources/robolectric.properties.
package com.syleto.blablasolidarityshopping.host

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.maps.MapsInitializer
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(MapsInitializer::class)
class ShadowMapsInitializer {
    companion object {
        @JvmStatic
        @Implementation
        fun initialize(context: Context): Int {
            MapStandIn.install()
            return ConnectionResult.SUCCESS
        }
    }
}
