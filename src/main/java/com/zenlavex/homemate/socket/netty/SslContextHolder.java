/*
 * Builds one TLS SSLContext from a client key store and a trust store when the class is first
 * loaded, for use by the socket pipeline. Both BKS stores come from raw app resources: the newer
 * pair on API 17 and above, an older pair below it. If any step fails, the error is logged and
 * getSslContext returns null from then on.
 */
package com.zenlavex.homemate.socket.netty;

import android.os.Build;

import com.zenlavex.config.RawResources;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.log.Logger2;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * SSL 上下文
 */
public class SslContextHolder {

    private static final SSLContext sslContext;

    private static final String PROTOCOL = "TLS";

    static {
        SSLContext context = null;
        KeyStore ks;
        KeyStore tks;
        int keyId;
        int trustId;

        // Example: a device on API 16 loads client_v1 and clienttrust_v1.
        if (Build.VERSION.SDK_INT >= 17) {
            keyId = RawResources.ResourceIds.client;
            trustId = RawResources.ResourceIds.clienttrust;
        } else {
            keyId = RawResources.ResourceIds.client_v1;
            trustId = RawResources.ResourceIds.clienttrust_v1;
        }

        try {
            ks = KeyStore.getInstance("BKS");
            // Needs the application context, so this class must not be loaded before
            // ViHomeApplication has one.
            InputStream keyIn = ViHomeApplication.getContext().getResources().openRawResource(keyId);
            try {
                ks.load(keyIn, "KEYSTORE_PASSWORD_PLACEHOLDER".toCharArray());
            } finally {
                closeQuietly(keyIn);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, "KEYSTORE_PASSWORD_PLACEHOLDER".toCharArray());
            tks = KeyStore.getInstance("BKS");
            InputStream trustIn = ViHomeApplication.getContext().getResources().openRawResource(trustId);
            try {
                tks.load(trustIn, "KEYSTORE_PASSWORD_PLACEHOLDER".toCharArray());
            } finally {
                closeQuietly(trustIn);
            }

            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(tks);
            context = SSLContext.getInstance(PROTOCOL);
            // Passing null for the random source makes the default SecureRandom be used.
            context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        } catch (Exception e) {
            Logger2.getCommLogger().logException(e);
        }
        // Assigned once, after the try, so the final field is set even when setup failed.
        sslContext = context;
    }


    private SslContextHolder() {
    }

    private static void closeQuietly(InputStream in) {
        try {
            in.close();
        } catch (IOException ignored) {
        }
    }


    public static SSLContext getSslContext() {
        return sslContext;
    }
}
