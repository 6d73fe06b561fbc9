/*
 * Stores and restores a Session as JSON in encrypted shared preferences. The isEdge flag picks one
 * of two keys, so a normal session and an edge session are kept side by side. A read must pass the
 * same flag as the write that stored the session.
 */
package com.syleto.blablasolidarityshopping.util

import com.syleto.blablasolidarityshopping.repository.authent.Session
import com.syleto.blablasolidarityshopping.util.sharedPrefs.EncryptedSharedPreferences
import com.google.gson.Gson

class SessionProvider(private val encryptedSharedPreferences: EncryptedSharedPreferences, private val gson: Gson) {
    companion object {
        private const val SESSION = "session"
        private const val EDGE_SESSION = "edge_session"
    }

    fun putSession(session: Session, isEdge: Boolean) {
        val json = gson.toJson(session)
        // apply() writes to disk in the background, but the new value can be read at once.
        if (isEdge) {
            encryptedSharedPreferences.edit().putString(EDGE_SESSION, json).apply()
        } else {
            encryptedSharedPreferences.edit().putString(SESSION, json).apply()
        }
    }

    fun getSession(isEdge: Boolean): Session? {
        val sessionJson: String? = if (isEdge) {
            encryptedSharedPreferences.getString(EDGE_SESSION, null)
        } else {
            encryptedSharedPreferences.getString(SESSION, null)
        }
        // A missing key returns null without attempting to parse.
        return if (sessionJson != null) {
            gson.fromJson(sessionJson, Session::class.java)
        } else {
            null
        }
    }
}
