/*
 * Wraps either an Activity or a Fragment so callers can get a Context and start screens without
 * knowing which one they hold; whenever activity is set it wins, and fragment is then ignored.
 */
package com.syleto.blablasolidarityshopping

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment

/**
 * The screen navigation starts from: an Activity, or a Fragment, which then receives the results.
 */
class NavigationContext(val activity: Activity? = null, val fragment: Fragment? = null) {

    /**
     * At least one of activity and fragment must be set; with neither, fragment!! throws.
     */
    val context: Context
        get() = activity ?: fragment!!.requireContext()

    fun startActivity(intent: Intent) {
        if (activity != null) activity.startActivity(intent) else fragment!!.startActivity(intent)
    }

    fun startActivityForResult(intent: Intent, requestCode: Int) {
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode)
        } else {
            // Started this way, the result goes to the fragment's onActivityResult rather than its
            // host's.
            fragment!!.startActivityForResult(intent, requestCode)
        }
    }
}
