/*
 * Forwards MINA session lifecycle events to a Connection. Each new session triggers reconnect. A
 * destroyed session, while the connection's status is 103, stops the connection and sets its
 * interval from lastActiveTime. Service-level events are ignored, and every session event is
 * logged twice, under the tags mina and Mina.
 */
package com.lib.smartlib.tcp.mina

import android.util.Log
import com.lib.smartlib.tcp.mina.connection.Connection
import org.apache.mina.core.service.IoService
import org.apache.mina.core.service.IoServiceListener
import org.apache.mina.core.session.IdleStatus
import org.apache.mina.core.session.IoSession

class SessionListener(private val minaTcpClient: Connection) : IoServiceListener {
    override fun serviceActivated(service: IoService?) {

    }

    override fun serviceDeactivated(service: IoService?) {

    }

    override fun serviceIdle(service: IoService?, idleStatus: IdleStatus?) {

    }

    override fun sessionClosed(session: IoSession?) {
        Log.d("mina", "sessionClosend:${session?.id}")
        Log.d("Mina", "sessionClosend:${session?.id}")
    }

    override fun sessionCreated(session: IoSession?) {
        Log.d("mina", "sessionCreated:${session?.id}")
        Log.d("Mina", "sessionCreated:${session?.id}")
        // Runs for every created session, including the first, not only after a loss.
        minaTcpClient.reconnect()

    }

    override fun sessionDestroyed(session: IoSession?) {
        Log.d("mina", "sessionDestroyed:${session?.id}")
        Log.d("Mina", "sessionDestroyed:${session?.id}")
        if (minaTcpClient.status == 103) {
            minaTcpClient.stop()
            minaTcpClient.setInterval(minaTcpClient.lastActiveTime)
        }
    }
}
