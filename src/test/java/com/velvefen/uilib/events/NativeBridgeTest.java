/*
 * Checks the Java side of the native bridge under Robolectric. Each hybrid is made by
 * NativeCore.newHybrid with an anonymous object whose public methods receive the calls bound for
 * native code. The test then drives the Java entry point and asserts what that object received or
 * returned. Callback arguments arrive packed in a ReadableNativeArray. Click, long-click and tab
 * events are routed to the object's methods, and swipe queries are answered by it. Each test
 * builds its own views and listeners, so no state is shared between tests.
 */
package com.velvefen.uilib.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.velvefen.corestub.NativeCore;
import com.velvefen.uilib.TestSupport;
import com.velvefen.uilib.controls.tv.YoSwipeCellAdapter;
import com.velvefen.uilib.utils.NativeJson;
import com.velvefen.uilib.utils.ReadableNativeArray;
import com.velvefen.uilib.utils.Utf8String;
import com.velvefen.uilib.utils.WritableNativeArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeBridgeTest {
    private final Context mApp = RuntimeEnvironment.getApplication();

    @Test
    public void commonCallbackHandsNativeEachArgumentByType() {
        List<ReadableNativeArray> got = new ArrayList<>();
        // got collects every array passed to nativeInvoke, so got.get(0) below is the array from
        // the single invoke call.
        CppCommonCallback cb = NativeCore.newHybrid(CppCommonCallbackImpl.class, new Object() {
            public void nativeInvoke(ReadableNativeArray arr) {
                got.add(arr);
            }
        });
        View view = new View(mApp);
        NativeJson json = new NativeJson();
        json.putString("k", "v");
        String[] paths = {"/a"};

        // One argument of each kind, in order: null, boolean, int, long, double, float, String,
        // View, NativeJson and String[]. The array must keep that order.
        cb.invoke(null, true, 3, 7L, 1.5, 2.5f, "s", view, json, paths);

        ReadableNativeArray arr = got.get(0);
        List<Object> values = new ArrayList<>();
        for (int i = 0; i < arr.size(); i++) {
            values.add(arr.getObject(i));
        }
        // The expected list shows the conversions, since List.equals compares element by element
        // with the expected element's equals. The long 7L must come back as Integer 7 and the
        // float 2.5f as Double 2.5. The View and the String[] must be the very objects passed,
        // because their equals is identity.
        assertEquals(Arrays.asList(null, true, 3, 7, 1.5, 2.5, "s", view, json, paths), values);
        // Index 8 holds the NativeJson, and reading k back shows its content survives the trip.
        assertEquals("v", ((NativeJson) arr.getObject(8)).getString("k"));
    }

    @Test
    public void callbackReturnsTheNativeAnswer() {
        WritableNativeArray answer = new WritableNativeArray();
        CppCallback cb = NativeCore.newHybrid(CppCallbackImpl.class, new Object() {
            public ReadableNativeArray nativeInvoke(ReadableNativeArray arr) {
                // The reply is built from the first incoming element, so invoke("x") yields "got
                // x".
                answer.pushString("got " + arr.getString(0));
                return answer;
            }
        });

        // assertSame shows invoke returns the array the native side returned, not a new one.
        assertSame(answer, cb.invoke("x"));
        assertEquals("got x", answer.getString(0));
    }

    @Test
    public void clicksReachNativeWhichDecidesLongClicks() {
        int[] clicks = {0};
        View view = new View(mApp);
        view.setOnClickListener(NativeCore.newHybrid(CppOnClickListener.class, new Object() {
            public void onclick() {
                clicks[0]++;
            }
        }));
        view.setOnLongClickListener(NativeCore.newHybrid(CppOnLongClickListener.class, new Object() {
            // Returning true here is what makes performLongClick below report the event as
            // consumed.
            public boolean nativeOnLongClick() {
                return true;
            }
        }));

        view.performClick();
        assertEquals(1, clicks[0]);
        assertTrue(view.performLongClick());
        // A listener made with new and no hybrid behind it answers false, even for a null item.
        assertFalse(new CppOnMenuItemClickListener().onMenuItemClick(null));
    }

    @Test
    public void tabChangesReachNativeWithTheTabsView() {
        // The design library's TabLayout checks for an AppCompat theme, so it is built on a
        // window's context rather than the application.
        TabLayout tabs = new TabLayout(TestSupport.openWindow());
        View first = new View(mApp);
        View second = new View(mApp);
        tabs.addTab(tabs.newTab().setCustomView(first));
        tabs.addTab(tabs.newTab().setCustomView(second));
        List<Object> seen = new ArrayList<>();
        // The listener is added after the tabs, when the first tab is already selected. The first
        // select below therefore reports first as unselected before second as selected.
        tabs.addOnTabSelectedListener(NativeCore.newHybrid(CppOnTabSelectedListener.class, new Object() {
            public void onNTabSelected(View tab, boolean selected) {
                seen.addAll(Arrays.asList(tab, selected));
            }
        }));

        tabs.getTabAt(1).select();
        // Selecting the already selected tab again reports second with true once more, giving the
        // third pair in the expected list.
        tabs.getTabAt(1).select();

        assertEquals(Arrays.asList(first, false, second, true, second, true), seen);
    }

    @Test
    public void swipeQueriesAreAnsweredByNative() {
        WritableNativeArray cells = new WritableNativeArray();
        // canSwipe and getCells on the adapter are answered here by canSwipe2 and getCells2.
        YoSwipeCellAdapter adapter = NativeCore.newHybrid(CppSwipeCellAdapter.class, new Object() {
            public boolean canSwipe2(int section, int row) {
                return section == 1 && row == 2;
            }

            public ReadableNativeArray getCells2(int section, int row) {
                return cells;
            }
        });

        assertTrue(adapter.canSwipe(1, 2));
        // (2, 1) is false because only section 1, row 2 matches.
        assertFalse(adapter.canSwipe(2, 1));
        assertSame(cells, adapter.getCells(1, 2));
    }

    @Test
    public void utf8BytesFromNativeBecomeAString() {
        // A two-byte and a three-byte UTF-8 character around a space check multi-byte decoding. An
        // empty array must give the empty string.
        String s = "h\u00e9 \u4e2d";
        assertEquals(s, Utf8String.fromBytes(s.getBytes(StandardCharsets.UTF_8)));
        assertEquals("", Utf8String.fromBytes(new byte[0]));
    }
}
