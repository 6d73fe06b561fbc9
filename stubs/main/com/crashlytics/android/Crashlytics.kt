// Stand-in for Fabric's Crashlytics kit, which no registry serves here: crash reporting is an outside service that
// is not rebuilt. Only the constructor that the Application calls.
package com.crashlytics.android

import io.fabric.sdk.android.Kit

class Crashlytics : Kit
