/*
 * One shared receiver for connectivity broadcasts: register subscribes it once, and each broadcast
 * makes onReceive read the active network and pass its connected state, true or false, to every
 * listener.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.concurrent.CopyOnWriteArraySet;

/** Watches connectivity broadcasts and tells listeners when the network comes back. */
public final class NetworkMonitor extends BroadcastReceiver {
    private static final NetworkMonitor INSTANCE = new NetworkMonitor();
    /**
     * Copy-on-write, so listeners may add or remove themselves during a callback without breaking
     * the loop, and adding the same listener twice keeps one.
     */
    private final CopyOnWriteArraySet<NetworkListeners.NetworkListener> listeners = new CopyOnWriteArraySet<>();
    private boolean registered;

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Context context) {
        // Later calls do nothing, even with another context, since the flag is never cleared here.
        if (registered || context == null) return;
        registered = true;
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void addListener(NetworkListeners.NetworkListener listener) {
        listeners.add(listener);
    }

    public void removeListener(NetworkListeners.NetworkListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No connectivity service or no active network counts as unavailable.
        boolean available = info != null && info.isConnected();
        for (NetworkListeners.NetworkListener l : listeners) {
            l.onNetworkAvailable(available);
        }
    }
}
