/*
 * Wraps an order identifier one level deep, so the order id sits inside a nested object.
 */
package com.syleto.blablasolidarityshopping.model

data class ContactPost(val carrefour: OrderId) {
    data class OrderId(val orderId: String)
}
