/*
 * Two fixed error codes, each giving its number and English message through ErrorDefinition; the
 * getters never return null here.
 */
package com.lib.smartlib.tcp.error

/**
 * 错误码定义
 */
enum class ErrorCode(private val code: Int, private val msg: String) : ErrorDefinition {

    /**
     * 报文标识错误
     */
    MSG_IDER(1001, "message identifier error"),

    /**
     * 设备ID错误
     */
    MSG_DEER(1002, "message deviceId error");

    override fun getCode(): Int? = code

    override fun getMessage(): String? = msg
}
