/*
 * Gives the base navigation logic a context that wraps the given fragment.
 */
package com.syleto.blablasolidarityshopping

import androidx.fragment.app.Fragment

class FragmentNavigationController(
    private val fragment: Fragment
) : NavigationController() {
    override fun getNavigationContext(): NavigationContext? =
        NavigationContext(fragment = fragment)
}
