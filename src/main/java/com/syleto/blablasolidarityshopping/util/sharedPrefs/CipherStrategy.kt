package com.syleto.blablasolidarityshopping.util.sharedPrefs

/**
 * Encrypts and decrypts preference values. Keys and cipher texts are Base64 text, so both can be
 * kept in SharedPreferences.
 */
interface CipherStrategy {
    fun generateKey(): String
    fun encrypt(key: String, plainText: String): String
    fun decrypt(key: String, cipherText: String): String
}
