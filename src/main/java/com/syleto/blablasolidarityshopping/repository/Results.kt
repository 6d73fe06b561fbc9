/*
 * Wraps an operation's outcome as either a successful value or a throwable.
 */
package com.syleto.blablasolidarityshopping.repository

sealed class Results<out T> {
    class Success<out T : Any>(val result: T) : Results<T>()
    class Failure(val throwable: Throwable) : Results<Nothing>()
}
