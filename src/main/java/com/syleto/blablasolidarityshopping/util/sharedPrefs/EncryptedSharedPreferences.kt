package com.syleto.blablasolidarityshopping.util.sharedPrefs

import android.content.Context
import android.content.SharedPreferences

/**
 * SharedPreferences-like storage in the private preferences file called name. Values are kept
 * encrypted by the cipher strategy (names stay plain), with a key made on first use and kept in
 * the private file "name_key".
 */
class EncryptedSharedPreferences(context: Context, name: String, private val cipher: CipherStrategy) {

    private val preferences: SharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)
    private val keyPreferences: SharedPreferences = context.getSharedPreferences(name + KEY_FILE_SUFFIX, Context.MODE_PRIVATE)

    private val key: String by lazy {
        keyPreferences.getString(KEY, null) ?: cipher.generateKey().also {
            keyPreferences.edit().putString(KEY, it).commit()
        }
    }

    fun getString(key: String, defValue: String?): String? =
        preferences.getString(key, null)?.let { cipher.decrypt(this.key, it) } ?: defValue

    fun getBoolean(key: String, defValue: Boolean): Boolean =
        getString(key, null)?.toBoolean() ?: defValue

    fun edit(): Editor = Editor(preferences.edit())

    inner class Editor internal constructor(private val editor: SharedPreferences.Editor) {

        /**
         * A null value removes the entry, as with SharedPreferences.
         */
        fun putString(key: String, value: String?): Editor {
            if (value == null) editor.remove(key) else editor.putString(key, cipher.encrypt(this@EncryptedSharedPreferences.key, value))
            return this
        }

        fun putBoolean(key: String, value: Boolean): Editor = putString(key, value.toString())

        fun clear(): Editor {
            editor.clear()
            return this
        }

        fun apply() = editor.apply()

        fun commit(): Boolean = editor.commit()
    }

    private companion object {
        const val KEY_FILE_SUFFIX = "_key"
        const val KEY = "key"
    }
}
