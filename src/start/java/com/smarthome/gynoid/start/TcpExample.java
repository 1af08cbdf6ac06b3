package com.smarthome.gynoid.start;

import android.app.Application;

import com.lib.smartlib.tcp.TcpConfig;
import com.lib.smartlib.tcp.mina.MessageSender;
import com.lib.smartlib.tcp.mina.connection.MinaTcpClient;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The README's example of the TCP message library: connects to TcpConfig's host and port, sends
 * data and prints the device's reply. It runs under Robolectric, as the library logs through
 * android.util.Log.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TcpExample {

    @Test
    public void run() throws Exception {
        BlockingQueue<String> replies = new LinkedBlockingQueue<>();
        MinaTcpClient client = new MinaTcpClient(1234567L);
        client.setCallback((deviceId, action, message) -> replies.add(message));
        client.connect(TcpConfig.Companion.getHost(), TcpConfig.Companion.getPort());
        new MessageSender(client, 1234567L).sendData(2, "power=on;level=40");
        System.out.println("reply: " + replies.poll(10, TimeUnit.SECONDS));
        client.stop();
    }

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(TcpExample.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
