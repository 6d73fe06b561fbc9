/*
 * Persists the BlablacarUser as JSON in encrypted shared preferences under one key and reads it
 * back. Returns null when no user is stored.
 */
package com.syleto.blablasolidarityshopping.util

import com.syleto.blablasolidarityshopping.blablaconnect.model.BlablacarUser
import com.syleto.blablasolidarityshopping.util.sharedPrefs.EncryptedSharedPreferences
import com.google.gson.Gson

class UserProvider(private val encryptedSharedPreferences: EncryptedSharedPreferences, private val gson: Gson) {
    companion object {
        private const val BBC_USER = "bbc_user"
    }

    fun putUser(blablacarUser: BlablacarUser) {
        val userJson: String = gson.toJson(blablacarUser)
        // commit() writes synchronously and blocks the calling thread until the write finishes.
        encryptedSharedPreferences.edit().putString(BBC_USER, userJson).commit()
    }

    fun getUser(): BlablacarUser? {
        val userJson: String? = encryptedSharedPreferences.getString(BBC_USER, null)
        return if (userJson != null) {
            gson.fromJson(userJson, BlablacarUser::class.java)
        } else {
            null
        }
    }
}
