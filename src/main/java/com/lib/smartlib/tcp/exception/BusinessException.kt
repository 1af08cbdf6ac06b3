/*
 * Runtime exception built from an ErrorDefinition: it takes the definition's message as its own
 * and keeps the definition's code, and it logs itself on construction only while TcpConfig.isDebug
 * is true.
 */
package com.lib.smartlib.tcp.exception

import android.util.Log
import com.lib.smartlib.tcp.TcpConfig
import com.lib.smartlib.tcp.error.ErrorDefinition
import org.json.JSONObject

/**
 * 业务异常类
 */
class BusinessException(definition: ErrorDefinition) : RuntimeException(definition.getMessage()) {

    /**
     * 错误码
     */
    private var code: Int? = definition.getCode()

    /**
     * This block runs after code is assigned, because Kotlin runs initializers in declaration
     * order, so the logged JSON carries the code.
     */
    init {
        this.printStackTrace()
    }

    /**
     * 打印日志
     */
    override fun printStackTrace() {
        if (TcpConfig.isDebug) {
            super.printStackTrace()
            val json = JSONObject()
            json.put("code", code)
            json.put("message", message)
            Log.e("BussinessException", json.toString())
        }
    }

    companion object {
        /**
         * 序列化ID
         */
        private const val serialVersionUid = -5887614766085105133L
    }

}
