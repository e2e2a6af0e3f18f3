/*
 * Wraps an Android WebView for a native host. Instances come from createWebview, which reuses one
 * cached view when YoViewCache is enabled. They go back through pauseAll, which either wipes the
 * view and parks it in the cache or destroys it. Construction sets up settings, proxy, user agent
 * and viewport, and later calls opt into JavaScript, protocol handling and document callbacks.
 * Page events pass through one shared YoDocumentCallback into the web view and chrome clients,
 * while script calls reach handleJs and go on to the registered IJavascriptHandler. mFreed marks a
 * parked or destroyed view so that script calls are dropped.
 */
package com.velvefen.uilib.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.facebook.proguard.annotations.DoNotStrip;
import com.velvefen.uilib.events.CppCommonCallback;
import com.velvefen.uilib.utils.YoApplicationContext;
import com.velvefen.uilib.utils.YoLog;
import com.velvefen.uilib.utils.YoProxySetting;
import com.velvefen.uilib.webview.AsyncWebViewClient;
import com.velvefen.uilib.webview.IAsyncResponse;
import com.velvefen.uilib.webview.WebProtocolFactoryGlobal;
import com.velvefen.uilib.webview.YoCefQuery;
import com.velvefen.uilib.webview.YoDocumentCallback;
import com.velvefen.uilib.webview.YoWebChromeClient;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@DoNotStrip
public class YoWebView extends YoNestedWebView {
	private final static String TAG = "YoWebView"; 
	/**
	 * Passed to setInitialScale by both construction and reset; 0 leaves the initial scale to the
	 * WebView's default.
	 */
	private static int kDefaultZoom = 0;
	public YoWebView(Context context) {
		super(context);
		enabledProtocol();
		setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);		
		// Remote debugging of page content is switched on only for debuggable builds on API 19 and
		// later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
		    WebView.setWebContentsDebuggingEnabled(true);
		}
		// mHasProxy records that a proxy was applied, so pauseAll knows to reset it; the field
		// initializer has already run by this point, so the assignment is not overwritten.
		if(YoProxySetting.hasProxy()){
			mHasProxy = true;
			YoProxySetting.setProxy(this);
		}
		__initWebView();		
		__fixUserAgent();		
		__initViewMode();
	}
	
	/**
	 * Returns the cached view, re-initialized, when caching is on and one is stored. Otherwise it
	 * builds a new view on the main activity, and returns null if the constructor throws.
	 */
	static public YoWebView createWebview(){
	    YoWebView web_view = null;
		if(YoViewCache.kUsingCache){
			boolean cached = YoViewCache.getInstance().has(TAG);
			if(cached){
			  web_view = YoViewCache.getInstance().pop(TAG);
			  web_view.__reinit();
			  return web_view; 
			}			
		}
	    final Context context = YoApplicationContext.getMainActivity();
        try {
           web_view =  new YoWebView(context);                
        } catch (Exception e) {
            YoLog.e(TAG, e.getMessage());
        }	
	    return web_view;
	}
	
	/**
	 * Offers this view to the cache, which holds at most one entry under TAG. Returns false when
	 * the view was stored, so the caller wipes it instead of destroying it.
	 */
	private boolean __freeThis(){
		boolean bNeedFreed = true;
		if(YoViewCache.getInstance().has(TAG)){
			bNeedFreed = true;
		}
		else{
			YoViewCache.getInstance().push(TAG, this);
			bNeedFreed = false;			
		}
		return bNeedFreed;
	}
	
	private void __initViewMode(){
		setInitialScale(kDefaultZoom);			
		getSettings().setLoadWithOverviewMode(false);
		getSettings().setUseWideViewPort(true);			
	}
	
	private void __fixUserAgent(){
		String user_agent = getSettings().getUserAgentString();
		Pattern ptn = Pattern.compile("Chrome\\/[.0-9]* ");
		Matcher m = ptn.matcher(user_agent);
		ptn = Pattern.compile("Version\\/[.0-9]* ");
		Matcher m2 = ptn.matcher(user_agent);
		if( m2.find()){
			String replace_str = "";
			if( !m.find() ){
				replace_str = "Chrome/30.0.0.0 ";
			}
			user_agent = m2.replaceAll(replace_str);
		}
		this.getSettings().setUserAgentString(user_agent);		
	}	
	
	private boolean mFreed = false;
	private boolean mHasProxy = false;
	private WebChromeClient  mChromeClient;
	
	private AsyncWebViewClient  mWebViewClient;
	/**
	 * Undoes what pauseAll did to a cached view before reuse: proxy, freed flag, zoom, visibility
	 * and paused state.
	 */
	private void __reinit(){
		if(YoProxySetting.hasProxy()){
			mHasProxy = true;
			YoProxySetting.setProxy(this);
		}
		mFreed = false;
		__initViewMode();
		setVisibility(VISIBLE);
		onResume();
		return;
	}
	
	private void __initWebView() {
		WebSettings settings = getSettings();
		settings.setSaveFormData(false);
		settings.setSavePassword(false);
		//enable html5 dom storage
		settings.setDomStorageEnabled(true);
		
		//support zoom
		settings.setSupportZoom(true);
		settings.setDisplayZoomControls(false);
		settings.setBuiltInZoomControls(true);
		
	}	
	
	@DoNotStrip
	public void enabledJs(){
		__initJs();
	}
	@Override
    protected void finalize ()throws Throwable	   
	{
		YoLog.d(TAG, "YoWebView Freed.");
		super.finalize();
	}
	@DoNotStrip
	public void enabledProtocol(){		
		if(WebProtocolFactoryGlobal.hasFactory()){
			__checkWebViewClient();			
		}
	}
	
	@Override
	public void loadUrl(String url){
		YoLog.d(TAG, "load url="+url );
		super.loadUrl(url);
	}
	@Override
	public void onPause(){
		super.onPause();
		YoLog.d(TAG, "onPause");
	}
	/**
	 * Wipes a view for reuse: history is cleared, the view is hidden and collapsed to zero height,
	 * and an empty document replaces the page, so the next user starts blank.
	 */
	private void __reset(){
		YoLog.d(TAG, "__reset ");
		
		this.clearHistory();
		this.setVisibility(GONE);
		this.setInitialScale(kDefaultZoom);		
		int width = super.getWidth();
		this.layout(0, 0, width, 0);
		__loadData("");
		this.invalidate();
		this.forceLayout();
	}
	/**
	 * Installs the client only once; setDocumentEventCallback makes the same check, so both paths
	 * share one client bound to mDocCallback.
	 */
	private void __checkWebViewClient() {
		if (mWebViewClient == null) {
			mWebViewClient = new AsyncWebViewClient(mDocCallback);
			this.setWebViewClient(mWebViewClient);
		}
	}	
	private void __loadData(String data){
		super.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
	}
	
	@DoNotStrip
	public void pauseAll(){
		// Set first, so any script call that arrives during teardown is ignored by handleJs.
		mFreed = true;
		if(mHasProxy){
			mHasProxy = false;
			YoProxySetting.resetProxy(this);
		}
		stopLoading();
		if(YoViewCache.kUsingCache){
			boolean bNeedFreed = __freeThis();
			if(!bNeedFreed){
				__reset();
				onPause();
				return;
			}
		}
		// On the non-cached path the view must already be removed from its parent, or this throws
		// before destroy runs.
		onPause();
		ViewParent vp = super.getParent();
		if (vp != null){
			throw new RuntimeException("not detached");
		}
		
		destroy();
		YoLog.d(TAG, "destroy webview");
	}
	
	@DoNotStrip
	public void runJs(String jsCmd){
		// evaluateJavascript needs API 19; older versions run the script as a javascript: URL,
		// called through super so it is not logged as a page load.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			evaluateJavascript(jsCmd, null);
		} else {
			String jsStr = "javascript:"+jsCmd;
			super.loadUrl(jsStr);
		}
	}
	
	@DoNotStrip
	public String getUserAgent() {
		return this.getSettings().getUserAgentString();
	}
	@DoNotStrip
	public void setUserAgent(String userAgent) {
		YoLog.d(TAG, "setUserAgent:" + userAgent);
		this.getSettings().setUserAgentString(userAgent);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void __initJs() {
		getSettings().setJavaScriptEnabled(true);
		getSettings().setAllowFileAccess(true);
		getSettings().setAllowContentAccess(true);
		YoCefQuery.enabledJS(this);
	}
	
	public void reset(){
		// __reset hides the view, so the caller's visibility is restored afterwards.
		int visibility = this.getVisibility();
		__reset();
		this.setVisibility(visibility);
	}
	
	private IJavascriptHandler mJavascriptHandler;
	
	@DoNotStrip
	public void setJsHandler(IJavascriptHandler h){
		mJavascriptHandler = h;
		YoLog.d(TAG, "setJsHandler ");
	}
	
	/**
	 * Created by a field initializer, which runs before the constructor body, so enabledProtocol
	 * can already pass it to the client.
	 */
	private YoDocumentCallback mDocCallback = new YoDocumentCallback();
	public void handleJs( String param, String rInfo, IAsyncResponse rsp){
		if(mFreed){
			return;
		}
		// Off the main thread the call is only logged, not rejected.
		if( Looper.getMainLooper() != Looper.myLooper() ){
			YoLog.e(TAG, "Not in same thread");
		}
		YoLog.d(TAG, this.toString());
		YoLog.d(TAG, String.valueOf(this.getTag()));
		if(mJavascriptHandler != null){
			mJavascriptHandler.handle( param, rInfo, rsp);
		}
		else{
			YoLog.e(TAG, rInfo+":no mJavascriptHandler");
		}
	}
		
	@DoNotStrip
	public void setBrowseNavigateFilter(CppCommonCallback nav_cb){
		mDocCallback.setBrowseNavigateFilter(nav_cb);
	}
	
	@DoNotStrip
	public void setDocumentEventCallback(CppCommonCallback cb){
		if( mWebViewClient == null){
			mWebViewClient = new AsyncWebViewClient(mDocCallback);
			this.setWebViewClient(mWebViewClient);
		}
		if(mChromeClient==null){
			mChromeClient = new YoWebChromeClient(mDocCallback);
			this.setWebChromeClient(mChromeClient);
		}
		mDocCallback.setDocumentEventCallback(cb);
	}
}
