/*
 * Opens a plain HttpURLConnection for the URL, with no extra setup, for AbstractUrlConnection to
 * run the request over.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.utils.request.network.connect;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP connection.
 */
public class HttpConnection extends AbstractUrlConnection {
    @Override
    protected HttpURLConnection open(URL url) throws IOException {
        return (HttpURLConnection) url.openConnection();
    }
}
