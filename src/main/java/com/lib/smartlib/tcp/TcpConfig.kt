package com.lib.smartlib.tcp

class TcpConfig {

    /**
     * Values are fixed: setters are private and nothing here changes them. The server's host and
     * port are read once from the settings smartlib.tcp.host and smartlib.tcp.port.
     */
    companion object{
        var charset: String = "UTF-8"
            private set

        var host: String = System.getProperty("smartlib.tcp.host", "203.0.113.10")
            private set

        var port: Int = System.getProperty("smartlib.tcp.port", "6666").trim().toInt()
            private set

        var bufferSize: Int = 1024
            private set


        val isDebug = false

    }
}
