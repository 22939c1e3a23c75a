// Stand-in for the maker's TLS socket factory: the platform default one with TLSv1.2 turned on for each socket.
package com.zeus.gmc.sdk.mobileads.columbus.remote.module.network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.LinkedHashSet;
import java.util.Set;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TLSSocketFactory extends SSLSocketFactory {
    private final SSLSocketFactory d = HttpsURLConnection.getDefaultSSLSocketFactory();

    public static TLSSocketFactory create() { return new TLSSocketFactory(); }

    private Socket tls(Socket s) {
        if (s instanceof SSLSocket) {
            SSLSocket ssl = (SSLSocket) s;
            Set<String> p = new LinkedHashSet<>(java.util.Arrays.asList(ssl.getEnabledProtocols()));
            p.add("TLSv1.2");
            ssl.setEnabledProtocols(p.toArray(new String[0]));
        }
        return s;
    }

    @Override public String[] getDefaultCipherSuites() { return d.getDefaultCipherSuites(); }
    @Override public String[] getSupportedCipherSuites() { return d.getSupportedCipherSuites(); }
    @Override public Socket createSocket(Socket s, String h, int p, boolean a) throws IOException { return tls(d.createSocket(s, h, p, a)); }
    @Override public Socket createSocket(String h, int p) throws IOException { return tls(d.createSocket(h, p)); }
    @Override public Socket createSocket(String h, int p, InetAddress la, int lp) throws IOException { return tls(d.createSocket(h, p, la, lp)); }
    @Override public Socket createSocket(InetAddress h, int p) throws IOException { return tls(d.createSocket(h, p)); }
    @Override public Socket createSocket(InetAddress h, int p, InetAddress la, int lp) throws IOException { return tls(d.createSocket(h, p, la, lp)); }
}
