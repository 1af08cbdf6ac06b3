/*
 * Contract for starting a server data load, optionally with parameters, and observing its
 * completion.
 */
package com.zenlavex.homemate.core.load.server;

import com.zenlavex.homemate.core.load.LoadParam;

public interface ServerLoadController {
    void loadServerData();

    void loadServerDataWith(LoadParam loadParam);

    void addListener(LoadServerListener listener);

    boolean isLoadingServerData();

    void removeListener(LoadServerListener listener);

}
