/*
 * Holds an API error reply: messages, an optional main message and a success flag.
 */
package com.syleto.blablasolidarityshopping.model

data class ApiError(
		val errors: List<String>,
		val mainError: String?,
		val success: Boolean
)
