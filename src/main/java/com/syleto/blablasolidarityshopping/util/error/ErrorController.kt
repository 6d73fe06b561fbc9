/*
 * Contract for reporting failures and messages to the user.
 */
package com.syleto.blablasolidarityshopping.util.error

interface ErrorController {
    fun handleError(throwable : Throwable)
    fun handleError(message : String)
    fun handleNetworkError(throwable: Throwable)
}
