/*
 * Contract for an error's numeric code and message, both nullable.
 */
package com.lib.smartlib.tcp.error

interface ErrorDefinition {

    fun getCode(): Int?

    fun getMessage(): String?
}
