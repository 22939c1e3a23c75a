/*
 * Opens the URL as an HttpsURLConnection and sets its socket factory and host name verifier before
 * AbstractUrlConnection uses it.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.utils.request.network.connect;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * HTTPS connection using TLS from the platform's default SSL context and host name check.
 */
public class HttpsConnection extends AbstractUrlConnection {
    @Override
    protected HttpURLConnection open(URL url) throws IOException {
        // A URL that does not open as HTTPS makes this cast throw ClassCastException.
        HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
        try {
            connection.setSSLSocketFactory(SSLContext.getDefault().getSocketFactory());
        } catch (Exception e) {
            // Failures in getting the default SSLContext are rethrown as IOException to fit the
            // open signature.
            throw new IOException(e);
        }
        connection.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
        return connection;
    }
}
