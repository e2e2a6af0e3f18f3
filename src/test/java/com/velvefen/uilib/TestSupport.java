/*
 * Helpers shared by the tests. openWindow resolves the package's launcher intent and runs the
 * activity up to resumed through Robolectric. show attaches a view to the content frame and idles
 * the main looper so layout runs. Calls records each callback invocation as a list of its
 * arguments for later inspection.
 */
package com.velvefen.uilib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.velvefen.uilib.events.CppCommonCallback;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** What the tests share: the window as the launcher opens it, and a callback that records. */
public final class TestSupport {
    /**
     * Private constructor: the class only holds static helpers and the nested class.
     */
    private TestSupport() {
    }

    /** A resumed UIWindowActivity, started through the launcher intent. */
    public static UIWindowActivity openWindow() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(UIWindowActivity.class, launcher).setup().get();
    }

    /** Adds view, 300 by 400 px, to the window's content and lets it lay out. */
    public static <T extends View> T show(Activity window, T view) {
        ((ViewGroup) window.findViewById(android.R.id.content)).addView(view, 300, 400);
        // Idling the main looper runs the queued layout pass, so the view's width and height are
        // set on return.
        ShadowLooper.idleMainLooper();
        return view;
    }

    /** A CppCommonCallback as the native core hands it in: records each call's arguments. */
    public static class Calls implements CppCommonCallback {
        /**
         * Public, so tests can check whole argument lists and not just names.
         */
        public final List<List<Object>> list = new ArrayList<>();

        @Override
        public void invoke(Object... args) {
            list.add(Arrays.asList(args));
        }

        public List<Object> last() {
            // null when nothing has been recorded.
            return list.isEmpty() ? null : list.get(list.size() - 1);
        }

        /** The first argument of each call: the event name. */
        public List<Object> names() {
            List<Object> names = new ArrayList<>();
            for (List<Object> call : list) {
                // A call with no arguments gives null in its place, so the names stay aligned with
                // the calls.
                names.add(call.isEmpty() ? null : call.get(0));
            }
            return names;
        }
    }
}
