/*
 * Robolectric tests of UIWindowActivity's fragment stack: showing, hiding and closing UIFragments,
 * the onClosing veto, back presses, removing all fragments, titles and swipe-back. Each test gets
 * a fresh window from TestSupport.openWindow and builds fragments through show. Callback events
 * are recorded in TestSupport.Calls, whose list of names the tests compare with the expected event
 * order.
 */
package com.velvefen.uilib;

import static org.junit.Assert.*;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.velvefen.uilib.controls.YoToolbar;
import com.velvefen.uilib.utils.FragmentUtils;
import com.velvefen.uilib.utils.NativeJson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FragmentTest {
    /**
     * A field initializer, so the new instance JUnit creates for each test gives every test its
     * own window.
     */
    private final UIWindowActivity mWindow = TestSupport.openWindow();

    /** A shown fragment; its callback (if calls is given) answers "canclose" with canClose when not null. */
    private UIFragment show(TestSupport.Calls calls, Boolean canClose) {
        UIFragment f = new UIFragment();
        f.setView(new View(mWindow));
        if (calls != null) {
            f.setCallback(args -> {
                calls.invoke(args);
                // Only calls that carry a second argument, a NativeJson, get the canclose answer;
                // a null canClose leaves it unset.
                if (canClose != null && args.length > 1) ((NativeJson) args[1]).putBoolean("canclose", canClose);
            });
        }
        mWindow.showFragment(f, false);
        return f;
    }

    private List<Fragment> shown() {
        return mWindow.getSupportFragmentManager().getFragments();
    }

    @Test
    public void showAndCloseRunTheCallbacksAndTheRegistry() {
        UIFragment main = show(null, null);
        mWindow.setMainForm(main);
        TestSupport.Calls calls = new TestSupport.Calls();
        UIFragment f = show(calls, null);
        assertSame(f, mWindow.getSupportFragmentManager().findFragmentByTag(f.getUniqueId()));
        // mFragList holds references whose get() returns the fragment, with the newest shown
        // fragment at the end.
        assertSame(f, FragmentUtils.mFragList.get(FragmentUtils.mFragList.size() - 1).get());
        mWindow.hideFragment(main);
        assertTrue(main.isHidden());

        // A successful close removes f, shows the hidden main form again and makes it the newest
        // entry in the registry.
        assertTrue(f.close());
        assertEquals(Arrays.asList((Object) "onCreate", "onClosing", "onDestroy"), calls.names());
        assertEquals(Arrays.asList((Fragment) main), shown());
        assertFalse(main.isHidden());
        assertSame(main, FragmentUtils.mFragList.get(FragmentUtils.mFragList.size() - 1).get());
        // The window stays open while a fragment remains and finishes once the last one is
        // removed.
        assertFalse(mWindow.isFinishing());
        mWindow.removeFragment(main);
        assertTrue(mWindow.isFinishing());
    }

    @Test
    public void onClosingCanVetoClose() {
        UIFragment f = show(new TestSupport.Calls(), false);
        // The callback sets canclose to false, so close returns false and the fragment stays.
        assertFalse(f.close());
        assertEquals(Arrays.asList((Fragment) f), shown());
    }

    @Test
    public void backPressClosesTheTopFragmentUnlessItsCallbackKeepsIt() {
        UIFragment under = show(null, null);
        TestSupport.Calls keep = new TestSupport.Calls();
        UIFragment kept = show(keep, false);
        // The top fragment's callback receives onBackPressed and keeps the fragment by answering
        // canclose false, so nothing is removed.
        mWindow.onBackPressed();
        assertEquals(Arrays.asList((Object) "onCreate", "onBackPressed"), keep.names());
        assertEquals(Arrays.asList(under, kept), shown());

        // A recording callback that answers nothing lets the next back press close the top
        // fragment. One more press, with only the bottom fragment left, finishes the window.
        kept.setCallback(new TestSupport.Calls());
        mWindow.onBackPressed();
        assertEquals(Arrays.asList((Fragment) under), shown());
        mWindow.onBackPressed();
        assertTrue(mWindow.isFinishing());
    }

    @Test
    public void removeAllFragmentsEmptiesAndFinishes() {
        show(null, null);
        show(null, null);
        mWindow.removeAllFragments();
        assertTrue(shown().isEmpty());
        assertTrue(mWindow.isFinishing());
    }

    @Test
    public void titleGoesToTheWindowAndTheToolbarCaption() {
        UIFragment f = show(null, null);
        f.setTitle("Inbox");
        YoToolbar bar = new YoToolbar(mWindow);
        f.setToolbar(bar);
        assertEquals("Inbox", mWindow.getTitle());
        assertEquals("Inbox", ((TextView) bar.getChildAt(bar.getChildCount() - 1)).getText());
    }

    @Test
    public void swipeBackClosesAFragmentButNotAModal() {
        show(null, null);
        UIFragment modal = new UIFragment();
        modal.setView(new View(mWindow));
        // The modal sits between the first fragment and top in the stack.
        mWindow.showModal(modal, false);
        UIFragment top = show(null, null);
        // Swiping top pops it, while swiping the modal leaves it, so the first fragment and the
        // modal remain.
        swipe(top);
        swipe(modal);
        assertEquals(2, shown().size());
        assertSame(modal, shown().get(1));
    }

    private static void swipe(Fragment f) {
        // Runs the pending layout so the view has its width before the gesture.
        ShadowLooper.idleMainLooper();
        View v = f.getView();
        long t = SystemClock.uptimeMillis();
        // Down at x 0, inside the edge band, then move and up at the width minus 1, which passes
        // the one-third threshold.
        int[][] moves = {{MotionEvent.ACTION_DOWN, 1}, {MotionEvent.ACTION_MOVE, v.getWidth()}, {MotionEvent.ACTION_UP, v.getWidth()}};
        for (int[] e : moves) {
            // Every event shares the same down time and event time; only the action and x change,
            // and y stays at 10.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], e[1] - 1, 10, 0));
        }
    }
}
