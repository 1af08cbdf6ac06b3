// Stand-in for NoHttp (com.yanzhenjie.nohttp, not served by Maven Central).
// The connection settings that NoHttp.initialize keeps for every later request.
package com.yanzhenjie.nohttp;

import android.content.Context;

/**
 * Only the context, the two timeouts and the retry count are kept here, while NoHttp's own
 * configuration also takes cookie, cache, header and network-executor settings.
 */
public final class InitializationConfig {
    final Context context;
    final int connectionTimeout;
    final int readTimeout;
    final int retry;

    private InitializationConfig(Builder builder) {
        context = builder.context;
        connectionTimeout = builder.connectionTimeout;
        readTimeout = builder.readTimeout;
        retry = builder.retry;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private int connectionTimeout = 10 * 1000;
        private int readTimeout = 10 * 1000;
        private int retry;

        private Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder connectionTimeout(int timeout) {
            connectionTimeout = timeout;
            return this;
        }

        public Builder readTimeout(int timeout) {
            readTimeout = timeout;
            return this;
        }

        public Builder retry(int count) {
            retry = count;
            return this;
        }

        public InitializationConfig build() {
            return new InitializationConfig(this);
        }
    }
}
