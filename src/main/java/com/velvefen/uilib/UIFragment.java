/*
 * Hosts a view that is built elsewhere and passed in through setView, inside a swipe-back
 * fragment. It forwards its create, destroy, closing and back-press events to a CppCommonCallback
 * and joins FragmentUtils on create, leaving it on destroy. Closing and back handling ask the
 * callback through a NativeJson whose "canclose" flag starts true and may be set false to veto.
 * The window id is kept across saved instance state. setView must be called before the view is
 * created, or onResume throws.
 */
package com.velvefen.uilib;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.proguard.annotations.DoNotStrip;
import com.velvefen.uilib.controls.YoToolbar;
import com.velvefen.uilib.events.CppCommonCallback;
import com.velvefen.uilib.third.swipebackfragment.SwipeBackFragment;
import com.velvefen.uilib.utils.FragmentUtils;
import com.velvefen.uilib.utils.NativeJson;
import com.velvefen.uilib.utils.YoFileOpen;
import com.velvefen.uilib.utils.YoLog;

import java.lang.ref.WeakReference;

public class UIFragment extends SwipeBackFragment {
    private final static String TAG = "UIFragment";

    /**
     * Shared by all instances; each newly assigned id increments it, giving "F1", "F2" and so on.
     */
    private static int sUniqueCounter = 0;

    private CppCommonCallback mCallback;

    private String mUniqueId;

    private View m_root;
    private String m_title;
    private YoToolbar m_toolbar = null;
    private String m_winId = null;

    public UIFragment() {
        YoLog.d(TAG, "new UIFragment");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback only sees "onCreate" if setCallback was called before the framework runs
        // onCreate.
        __onEvent("onCreate");
        YoLog.d(TAG, "onCreate");
        FragmentUtils.push(this);
    }
    /**
     * A weak reference, so the host can still be garbage collected; getPopHost returns null if the
     * host was never set or has been collected.
     */
    private WeakReference<Object> mHostRef;
    public void setPopHost(Object obj) {
        mHostRef = new WeakReference<Object>(obj);
    }
    public Object getPopHost() {
        return mHostRef == null ? null : mHostRef.get();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        YoLog.d(TAG, "onCreateView root:" + m_root);
        // The inflater is not used; the view given to setView is wrapped for swipe-back and
        // returned, or null if none was set.
        return attachToSwipeBack(m_root);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        YoLog.d(TAG, "onViewCreated root:" + m_root + " savedInstanceState:" + savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        YoLog.d(TAG, "onViewStateRestored:" + savedInstanceState);
        super.onViewStateRestored(savedInstanceState);
        // Restores the id only when none is set, so an id set earlier through setWindowId is kept.
        if (savedInstanceState != null && m_winId == null) {
            m_winId = savedInstanceState.getString("winid");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null && m_winId != null) {
            // The key "winid" must match the one read in onViewStateRestored.
            outState.putString("winid", m_winId);
        }
        YoLog.d(TAG, "onSaveInstanceState:" + outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void doPopBack() {
        // Swipe-back goes through close, so the callback can veto it like any other close.
        close();
    }

    @Override
    public void onStart() {
        super.onStart();
        YoLog.d(TAG, "onStart:" + m_winId);
    }

    @Override
    public void onResume() {
        super.onResume();
        YoLog.d(TAG, "onResume:" + m_winId);
        if(m_root == null) {
            YoLog.e(TAG, "root is null:" + m_winId);
            // Fails fast when setView was never called, since there would be no content to show.
            throw new RuntimeException("root is null:" + m_winId);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        YoLog.d(TAG, "onPause:" + m_winId);
    }

    @Override
    public void onStop() {
        super.onStop();
        YoLog.d(TAG, "onStop:" + m_winId);
    }

    @Override
    public void onLowMemory() {
        YoLog.d(TAG, "onLowMemory:" + m_winId);
        super.onLowMemory();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        YoLog.e(TAG, "onDestroyView:" + m_winId);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        YoLog.d(TAG, "onDetach:" + m_winId);
    }

    @Override
    public void onDestroy() {
        // The event is sent before super.onDestroy, while the fragment is still whole.
        __onEvent("onDestroy");
        super.onDestroy();
        YoLog.d(TAG, "onDestroy:" + m_winId);
        FragmentUtils.remove(this);
    }

    /**
     * Runs the destroy event and the FragmentUtils removal without the framework lifecycle;
     * UIPopupFragment calls it when its dialog is dismissed.
     */
    public void callDestroy() {
        __onEvent("onDestroy");
        YoLog.d(TAG, "onDestroy:" + m_winId);
        FragmentUtils.remove(this);
    }

    public String getUniqueId() {
        if (mUniqueId == null) {
            mUniqueId = "F" + (++sUniqueCounter);
        }
        return mUniqueId;
    }

    public void setView(Object value) {
        // The value must be a View; anything else throws ClassCastException.
        View view = (View) value;
        m_root = view;
        YoLog.d(TAG, "setView:" + view.toString());
    }

    public View getRootView() {
        return m_root;
    }

    public void setTitle(String s) {
        // The title is stored so that setToolbar can apply it to a toolbar attached later.
        m_title = s;
        Activity activity = getActivity();
        if (activity != null) {
            activity.setTitle(m_title);
        }
        if (m_toolbar != null) {
            m_toolbar.setCaption(s);
        }
    }

    public void setWindowId(String winId) {
        m_winId = winId;
        YoLog.d(TAG, "setWindowId: " + m_winId);
    }

    private void __onEvent(String cmd) {
        if (mCallback != null) {
            mCallback.invoke(cmd);
        }
    }

    public void setToolbar(View view) {
        m_toolbar = (YoToolbar) view;
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // Applies the stored title to the new toolbar and activity.
        if (m_title != null) {
            setTitle(m_title);
        }
    }

    public void hide() {
        YoLog.d(TAG, "hide Fragment:" + m_winId);
        UIWindowActivity activity = (UIWindowActivity)getActivity();
        if (activity != null) {
            activity.hideFragment(this);
        }
    }

    /**
     * Returns true when the fragment is not attached, since there is nothing to remove, and false
     * when the callback vetoes. The activity must be a UIWindowActivity, or the cast throws.
     */
    public boolean close() {
        YoLog.d(TAG, "close Fragment:" + m_winId);
        UIWindowActivity activity = (UIWindowActivity)getActivity();
        if (activity != null) {
            boolean canClose = __canClosing();
            if (canClose) {
                activity.removeFragment(this);
                return true;
            }
            return false;
        }
        return true;
    }

    void openFile(String path) {
        YoFileOpen.openFile(getActivity(), path);
    }

    /**
     * The flag starts true and the callback may set it false; for example, setting "canclose" to
     * false in "onClosing" makes close return false and leaves the fragment in place.
     */
    private boolean __canClosing() {
        if (mCallback != null) {
            NativeJson param = new NativeJson();
            param.putBoolean("canclose", true);
            mCallback.invoke("onClosing", param);
            return param.getBoolean("canclose");
        }
        return true;
    }

    /**
     * Returns true when the back press is consumed, meaning the callback set "canclose" to false;
     * with no callback it returns false and lets the default handling run.
     */
    public boolean onBackPressed() {
        YoLog.d(TAG, "onBackPressed:" + this.toString());
        if (mCallback != null) {
            NativeJson param = new NativeJson();
            param.putBoolean("canclose", true);
            mCallback.invoke("onBackPressed", param);

            boolean canClose = param.getBoolean("canclose");
            return !canClose;
        }
        return false;
    }

    @DoNotStrip
    public void setCallback(CppCommonCallback callback) {
        this.mCallback = callback;
    }

    @Override
    public String toString() {
        return "UIFragment{" +
                "base=" + super.toString() +
                "'m_root=" + m_root +
                "', m_title='" + m_title + '\'' +
                ", m_toolbar=" + m_toolbar +
                ", m_winId='" + m_winId + '\'' +
                '}';
    }

    @DoNotStrip
    public void enabledSwipeBack(boolean enable) {
        super.setSwipeBackEnable(enable);
    }

    @Override
    protected void finalize() throws Throwable {
        YoLog.d(TAG, "finalize");
        super.finalize();
    }
}
