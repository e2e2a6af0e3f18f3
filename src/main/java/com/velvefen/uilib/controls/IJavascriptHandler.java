/*
 * Contract for handling a url and request string, answering through an asynchronous response
 * callback.
 */
package com.velvefen.uilib.controls;

import com.velvefen.uilib.webview.IAsyncResponse;

public interface IJavascriptHandler {
    void handle(String url, String request, final IAsyncResponse callback);
}
