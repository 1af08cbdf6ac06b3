package com.lib.smartlib.tcp

class TcpConfig {

    /**
     * Values are fixed: setters are private and nothing here changes them.
     */
    companion object{
        var charset: String = "UTF-8"
            private set

        var host: String = "203.0.113.10"
            private set

        var port: Int = 6666
            private set

        var bufferSize: Int = 1024
            private set


        val isDebug = false

    }
}
