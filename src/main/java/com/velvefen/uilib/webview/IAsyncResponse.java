package com.velvefen.uilib.webview;

/**
 * Receives a single string result delivered later, as YoCefQuery uses it for replies to page
 * script.
 */
public interface IAsyncResponse {
	public void onResult(String response);
}
