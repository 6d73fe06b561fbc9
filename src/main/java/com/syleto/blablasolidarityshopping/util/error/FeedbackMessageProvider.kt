/*
 * Contract for showing error and success messages to the user; closable defaults to true.
 */
package com.syleto.blablasolidarityshopping.util.error

import androidx.annotation.WorkerThread

interface FeedbackMessageProvider {
    @WorkerThread
    fun error(msg: String, closable: Boolean = true)
    @WorkerThread
    fun success(msg: String, closable: Boolean = true)
}
