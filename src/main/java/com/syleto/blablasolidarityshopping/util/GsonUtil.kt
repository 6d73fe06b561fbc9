/*
 * Holds one shared Gson that maps camelCase fields to snake_case JSON names, so mainError reads
 * main_error.
 */
package com.syleto.blablasolidarityshopping.util

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder

object GsonUtil {
  /**
   * Built on first access without locking, so concurrent first reads may each create one.
   */
  val defaultGson: Gson by lazy(LazyThreadSafetyMode.NONE) { getDefaultGsonBuilder().create() }

  fun getDefaultGsonBuilder(): GsonBuilder {
    return GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
  }
}
