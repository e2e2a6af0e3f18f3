/*
 * Decides whether a URL scheme is served locally and supplies its stream, keyed by referring URL
 * and view id.
 */
package com.velvefen.uilib.webview;

public interface JWebProtocolFactory {
	public boolean hasScheme(String scheme);

	public AsyncInputStreamInfo getStreamInfo(String ref_url, int viewId, String url);
}
