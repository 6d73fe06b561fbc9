package com.syleto.android_commons.translation

/**
 * Provides strings by resource id or by key, optionally formatted with arguments.
 */
interface StringsProvider {
  fun get(key: String): String

  fun get(key: String, vararg formatArgs: Any): String

  fun get(idRes: Int): String

  /**
   * Unlike the key and plain id lookups, this and the quantity lookups may return null.
   */
  fun get(idRes: Int, vararg formatArgs: Any): String?

  fun getQuantityString(idRes: Int, quantity: Int): String?

  fun getQuantityString(idRes: Int, quantity: Int, vararg formatArgs: Any): String?
}
