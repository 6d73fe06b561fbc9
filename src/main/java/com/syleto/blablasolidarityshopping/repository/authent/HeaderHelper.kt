/*
 * Builds the User-Agent value from the app version, the phone string and the HTTP library's own
 * agent.
 */
package com.syleto.blablasolidarityshopping.repository.authent

class HeaderHelper {

    /**
     * It puts a space before userAgentVersion but no other separators beyond the two constants.
     */
    fun getUserAgentHeaderValue(appVersion: String, phoneVersion: String, userAgentVersion: String): String = BLABLACAR +
            appVersion +
            PHONE +
            phoneVersion + " " +
            userAgentVersion

    companion object {
        const val BLABLACAR = "Blablacar/"
        const val PHONE = " Phone/"
    }
}
