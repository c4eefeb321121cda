/*
 * Keeps the last known network type and notifies registered listeners when it changes.
 */
package com.selmeno.dmhubsdk;

import java.util.ArrayList;
import java.util.List;

final class NetworkStateHolder {

    static final class SingletonHolder {
        /**
         * The instance is created on first access to SingletonHolder, through the JVM's lazy class
         * initialisation.
         */
        static NetworkStateHolder INSTANCE = new NetworkStateHolder();
    }

    interface NetworkListener {
        void onNetworkChanged(DmHubUtils.NetworkType currentNetwork);
    }

    DmHubUtils.NetworkType currentType;
    List<NetworkListener> listeners = new ArrayList<>();

    private NetworkStateHolder() {

    }

    final void updateType(final DmHubUtils.NetworkType type) {
        // The comparison, the update and the listener calls all run as a task on the client's
        // executor, not on the caller's thread. currentType starts null, so the first update
        // always notifies.
        DMHubClient.InstanceHolder.instance.singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (currentType != type) {
                    currentType = type;
                    for (NetworkListener listener : listeners) {
                        listener.onNetworkChanged(type);
                    }
                }
            }
        });
    }
}
