/*
 * Pairs an OkHttp call with its headers and string data as one value.
 */
package co.ixbenia.sdk.internal

import okhttp3.Call

data class IxbeNiaCall(val call: Call, val headers: Map<String, String>, val data: String)
