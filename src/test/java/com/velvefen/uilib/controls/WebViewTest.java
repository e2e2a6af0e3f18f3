/*
 * Tests YoWebView against Robolectric's WebView shadow: default settings and user agent, the
 * cpp_js_bridge round trip to a native JavaScript handler, page events and a navigation filter,
 * requests served by a native protocol factory, pausing into and resuming from YoViewCache, and
 * nested scrolling inside a RecyclerView. Native objects are built with NativeCore.newHybrid
 * around anonymous objects whose methods ending in 2 answer the calls. The WebViewClient and
 * WebChromeClient that the view installs are taken from the shadow and called directly. The
 * factory, kUsingCache and the default user agent are static, so reset() restores them after every
 * test.
 */
package com.velvefen.uilib.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.velvefen.corestub.NativeCore;
import com.velvefen.uilib.TestSupport;
import com.velvefen.uilib.UIWindowActivity;
import com.velvefen.uilib.utils.NativeJson;
import com.velvefen.uilib.webview.AsyncInputStreamInfo;
import com.velvefen.uilib.webview.IAsyncResponse;
import com.velvefen.uilib.webview.JWebProtocolFactoryImpl;
import com.velvefen.uilib.webview.WebProtocolFactoryGlobal;
import com.velvefen.uilib.webview.YoCefQuery;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebSettings;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {
    private final UIWindowActivity mWindow = TestSupport.openWindow();

    @After
    public void reset() {
        WebProtocolFactoryGlobal.setFactory(null);
        YoViewCache.kUsingCache = false;
        ShadowWebSettings.setDefaultUserAgent(null);
    }

    /** A request as WebView hands it to its client. */
    private static WebResourceRequest request(String url, boolean mainFrame) {
        // Builds the request as a dynamic proxy: getUrl parses the URL, isForMainFrame returns the
        // flag, and every other method returns the URL string.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (p, m, a) -> m.getName().equals("getUrl")
                        ? Uri.parse(url) : m.getName().equals("isForMainFrame") ? (Object) mainFrame : url);
    }

    @Test
    public void settingsAndUserAgent() {
        ShadowWebSettings.setDefaultUserAgent("Mozilla/5.0 (Linux; wv) Version/4.0 Chrome/99.0 Mobile");
        WebSettings s = new YoWebView(mWindow).getSettings();
        // The Version/4.0 token is dropped from an agent that already names Chrome.
        assertEquals("Mozilla/5.0 (Linux; wv) Chrome/99.0 Mobile", s.getUserAgentString());
        // DOM storage, built-in zoom and wide viewport are on; the on-screen zoom buttons, form
        // saving and JavaScript stay off until enabledJs is called.
        assertTrue(s.getDomStorageEnabled() && s.getBuiltInZoomControls() && s.getUseWideViewPort());
        assertFalse(s.getDisplayZoomControls() || s.getSaveFormData() || s.getJavaScriptEnabled());

        ShadowWebSettings.setDefaultUserAgent("Mozilla/5.0 Version/4.0 Mobile");
        YoWebView web = new YoWebView(mWindow);
        // With no Chrome token present, Version/4.0 is replaced by Chrome/30.0.0.0.
        assertEquals("Mozilla/5.0 Chrome/30.0.0.0 Mobile", web.getUserAgent());
        web.setUserAgent("agent/1");
        // An explicitly set agent replaces the computed one unchanged.
        assertEquals("agent/1", web.getUserAgent());
    }

    @Test
    public void pageCallReachesTheJsHandlerAndTheAnswerGoesBackToThePage() {
        YoWebView web = new YoWebView(mWindow);
        mWindow.setContentView(web);
        // Turns JavaScript on and registers a YoCefQuery as the cpp_js_bridge interface, while
        // file URLs still get no extra access.
        web.enabledJs();
        List<String> seen = new ArrayList<>();
        web.setJsHandler(NativeCore.newHybrid(JavascriptHandlerImpl.class, new Object() {
            public void handle2(String url, String request, IAsyncResponse rsp) {
                seen.add(url + " " + request);
                rsp.onResult("a b&c");
            }
        }));
        YoCefQuery bridge = (YoCefQuery) shadowOf(web).getJavascriptInterface("cpp_js_bridge");
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertFalse(web.getSettings().getAllowFileAccessFromFileURLs());
        assertFalse(web.getSettings().getAllowUniversalAccessFromFileURLs());

        // Before any URL is loaded the call never reaches the handler and nothing is evaluated:
        // seen ends up with a single entry, from the call made after loading.
        bridge.call("f", "{}", "1");
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(web).getLastEvaluatedJavascript());

        web.loadUrl("https://app.test/");
        // The call returns an empty string at once; the handler runs, and its answer is evaluated,
        // only when the main looper runs.
        assertEquals("", bridge.call("f", "{\"q\":1}", "7"));
        ShadowLooper.idleMainLooper();
        // The handler receives the loaded URL and the request JSON.
        assertEquals(Arrays.asList("https://app.test/ {\"q\":1}"), seen);
        // The answer is percent-encoded, so a b&c becomes a%20b%26c; the page decodes it and
        // passes it with the call's id, 7, to window.cpp_bridge.callback.
        assertEquals("window.cpp_bridge.callback(\"7\",decodeURIComponent(\"a%20b%26c\"))",
                shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void documentEventsAndNavigationFilterReachTheNativeCallbacks() {
        YoWebView web = new YoWebView(mWindow);
        TestSupport.Calls events = new TestSupport.Calls();
        web.setDocumentEventCallback(events);
        // The filter receives the URL as its second argument and a NativeJson as its third;
        // putting cancel as true makes shouldOverrideUrlLoading return true and blocks the load.
        web.setBrowseNavigateFilter(args -> ((NativeJson) args[2]).putBoolean("cancel",
                ((String) args[1]).startsWith("blocked:")));
        WebViewClient client = shadowOf(web).getWebViewClient();
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            public CharSequence getDescription() {
                return "no host";
            }
        };

        assertTrue(client.shouldOverrideUrlLoading(web, request("blocked:x", true)));
        assertFalse(client.shouldOverrideUrlLoading(web, request("https://a.test/", true)));
        // onPageStarted produces no report of its own.
        client.onPageStarted(web, "https://a.test/", null);
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Title");
        client.onPageFinished(web, "https://a.test/");
        // An error for a sub-resource, not the main frame, is ignored; only the main-frame failure
        // reports OnLoadUrlError with its URL.
        client.onReceivedError(web, request("https://a.test/i.png", false), error);
        client.onReceivedError(web, request("https://a.test/", true), error);

        assertEquals(Arrays.asList(Arrays.asList("onTitleChanged", "Title"),
                Arrays.asList("onPageFinished", "https://a.test/"),
                Arrays.asList("OnLoadUrlError", "https://a.test/")), events.list);
    }

    @Test
    public void requestOfAFactorySchemeIsAnsweredByTheNativeFactory() throws Exception {
        // The constructor is not public, so reflection builds the info that the factory returns.
        Constructor<AsyncInputStreamInfo> c =
                AsyncInputStreamInfo.class.getDeclaredConstructor(String.class, InputStream.class);
        c.setAccessible(true);
        AsyncInputStreamInfo css = c.newInstance("text/css", new ByteArrayInputStream(new byte[1]));
        List<String> asked = new ArrayList<>();
        WebProtocolFactoryGlobal.setFactory(NativeCore.newHybrid(JWebProtocolFactoryImpl.class, new Object() {
            public boolean hasScheme2(String scheme) {
                return "app".equals(scheme);
            }

            public AsyncInputStreamInfo getStreamInfo2(String ref, int viewId, String url) {
                asked.add(ref + " " + viewId + " " + url);
                return css;
            }
        }));
        YoWebView web = new YoWebView(mWindow);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // hasScheme2 rejects https, so this request passes through as null and the factory is
        // never asked for a stream.
        assertNull(client.shouldInterceptRequest(web, request("https://a.test/", true)));
        WebResourceResponse r = client.shouldInterceptRequest(web, request("app://res/a.css", false));

        assertEquals("text/css", r.getMimeType());
        // The response wraps the very stream and the MIME type of the returned info.
        assertSame(css.getStream(), r.getData());
        // The factory is asked with the earlier main-frame URL, the view's hashCode and the
        // requested URL.
        assertEquals(Arrays.asList("https://a.test/ " + web.hashCode() + " app://res/a.css"), asked);
    }

    @Test
    public void pausedViewIsCachedForReuseAndDestroyedOnLowMemory() {
        YoWebView attached = new YoWebView(mWindow);
        mWindow.setContentView(attached);
        // Pausing a view that is attached to the window throws.
        assertThrows(RuntimeException.class, attached::pauseAll);

        YoViewCache.kUsingCache = true;
        YoWebView web = new YoWebView(mWindow);
        // With caching on, pausing a detached view pauses and hides it without destroying it, and
        // createWebview hands the same instance back, visible and resumed.
        web.pauseAll();
        assertTrue(shadowOf(web).wasOnPauseCalled());
        assertFalse(shadowOf(web).wasDestroyCalled());
        assertEquals(View.GONE, web.getVisibility());
        assertSame(web, YoWebView.createWebview());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertTrue(shadowOf(web).wasOnResumeCalled());

        web.pauseAll();
        YoWebView other = new YoWebView(mWindow);
        // While web is cached, pausing another view destroys that view instead.
        other.pauseAll();
        assertTrue(shadowOf(other).wasDestroyCalled());
        // Low memory destroys the cached view and clears the YoWebView entry.
        mWindow.getApplication().onLowMemory();
        assertTrue(shadowOf(web).wasDestroyCalled());
        assertFalse(YoViewCache.getInstance().has("YoWebView"));
    }

    @Test
    public void nestedViewHandsEdgeDragsToTheListAndCapsItsHeight() {
        int[] scrolled = {0};
        // Adds up the list's vertical scrolls instead of moving it, so the test sees what the web
        // view passes on.
        RecyclerView list = new RecyclerView(mWindow) {
            @Override
            public void scrollBy(int x, int y) {
                scrolled[0] += y;
            }
        };
        list.setLayoutManager(new LinearLayoutManager(mWindow));
        YoWebView web = new YoWebView(mWindow);
        list.addView(web);
        drag(web);
        // Without enabledNested, the list receives nothing.
        assertEquals(0, scrolled[0]);
        web.enabledNested(true);
        drag(web);
        // With it enabled, the 12 px downward drag scrolls the list by -12, opposite to the
        // finger's movement.
        assertEquals(-12, scrolled[0]);

        web.setMaxHeight(50);
        int exactly = View.MeasureSpec.EXACTLY;
        // An exact 500 px height spec is still cut down to the 50 px maximum.
        web.measure(View.MeasureSpec.makeMeasureSpec(300, exactly), View.MeasureSpec.makeMeasureSpec(500, exactly));
        assertTrue(web.getMeasuredHeight() <= 50);
    }

    /**
     * A press at y 100, a 12 px move downward, then a release, all with the same event time.
     */
    private static void drag(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 112, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 112, 0));
    }
}
