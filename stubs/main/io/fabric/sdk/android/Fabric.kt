// Stand-in for the Fabric SDK, which no registry serves here: it would start crash reporting, an outside service
// that is not rebuilt. Only Fabric.with(Context, vararg kits), which keeps the kits it is handed.
package io.fabric.sdk.android

import android.content.Context

interface Kit

object Fabric {
    var kits: List<Kit> = emptyList()
        private set

    @JvmStatic
    fun with(context: Context, vararg kits: Kit) {
        this.kits = kits.toList()
    }
}
