/*
 * Groups the listener interface that NetworkMonitor calls with whether an active, connected
 * network exists.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.network;

/** Listener types of NetworkMonitor. */
public final class NetworkListeners {
    public interface NetworkListener {
        void onNetworkAvailable(boolean available);
    }
}
