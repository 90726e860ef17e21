/*
 * The callback that ApiRequest calls once for each successful request, with the requested URL.
 */
package com.elvorio.allsocialmediadownloader.network;

/**
 * Receives the body of a finished request, on the main thread.
 */
public interface ResponseListener {
    void onResponse(String url, String body);
}
