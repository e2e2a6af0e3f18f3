/*
 * Robolectric tests that put several Yo controls into one window from TestSupport.openWindow and
 * drive them the way a user or the native side would: an animation's looping and ranged playback,
 * an HTML label fetching its images through a callback, a view tracking the soft keyboard, a popup
 * menu in list and grid form, a tab layout's selection reports, and a wrapping layout's child
 * order. Each test adds its control with TestSupport.show where it must be laid out, and runs the
 * main looper after anything that posts work. It then checks the view itself or what the shared
 * TestSupport.Calls recorder received as the control's callback. JUnit builds a new instance per
 * test, so both fields start fresh every time.
 */
package com.velvefen.uilib.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvefen.app.R;
import com.velvefen.uilib.TestSupport;
import com.velvefen.uilib.events.CppCallback;
import com.velvefen.uilib.utils.WritableNativeArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDisplay;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MoreControlsTest {
    private final Activity mWindow = TestSupport.openWindow();
    /**
     * Handed to the controls as their callback; the tests read it through names(), last() and
     * list.
     */
    private final TestSupport.Calls mCalls = new TestSupport.Calls();

    @Test
    public void animationPlaysItsAssetAndARangeOfIt() throws InterruptedException {
        YoAnimationView view = TestSupport.show(mWindow, new YoAnimationView(mWindow));
        view.setSource("dot");
        // The asset loads off the calling thread, so this polls up to 500 times at 10 ms, about 5
        // s in all, running posted main-looper tasks each round so the loaded composition can be
        // delivered; if it never arrives the loop just ends and the assertions below fail.
        for (int i = 0; i < 500 && view.getComposition() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        view.setLoop(true);
        view.play();
        // Robolectric caps repeats at one; its shadow keeps the count asked for.
        ValueAnimator animator = ReflectionHelpers.getField(view.getDrawable(), "animator");
        // setLoop(true), called before play(), must reach the drawable's animator as an infinite
        // repeat count.
        assertEquals(ValueAnimator.INFINITE, Shadows.shadowOf(animator).getActualRepeatCount());
        assertTrue(view.isPlaying());
        view.pause();
        assertFalse(view.isPlaying());
        // Playing again after a pause and then stopping must also leave the view idle.
        view.play();
        view.stop();
        assertFalse(view.isPlaying());

        view.setLoop(false);
        // Plays only from progress 0.5 to 0.8; the first check allows 0.02 either way, so the
        // start must fall between 0.48 and 0.52.
        view.playProgress(0.5f, 0.8f);
        assertTrue(view.isPlaying());
        assertEquals(0.5f, view.getProgress(), 0.02f);
        Thread.sleep(400); // Lottie times its frames by the wall clock
        // With looping off the range plays once: after the wall-clock wait, 100 ms of looper time
        // lets the last frames post, so the view stops at the range's end, 0.8, not at 1.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertFalse(view.isPlaying());
        assertEquals(0.8f, view.getProgress(), 0.02f);
    }

    @Test
    public void htmlLabelAsksTheCallbackForItsImages() {
        YoHtmlLabel label = TestSupport.show(mWindow, new YoHtmlLabel(mWindow));
        ColorDrawable dot = new ColorDrawable();
        List<Object> asked = new ArrayList<>();
        // The label asks the callback about each img source with the arguments getDrawable and the
        // src value, and uses the first element of the returned array as that image's drawable.
        label.setHtml("<b>Hi</b><img src=\"dot.png\">", (CppCallback) args -> {
            asked.addAll(Arrays.asList(args));
            WritableNativeArray answer = new WritableNativeArray();
            answer.pushObject(dot);
            return answer;
        });

        Spanned text = (Spanned) label.getText();
        assertTrue(text.toString().startsWith("Hi"));
        // assertSame shows that the span holds the very drawable the callback returned.
        assertSame(dot, text.getSpans(0, text.length(), ImageSpan.class)[0].getDrawable());
        // The bold tag adds no request; the callback is asked once, for the one image.
        assertEquals(Arrays.asList("getDrawable", "dot.png"), asked);
    }

    @Test
    public void keyboardViewFollowsTheKeyboardWhileAttached() {
        YoKeyboardView view = TestSupport.show(mWindow, new YoKeyboardView(mWindow));
        view.SetCallback(mCalls);
        // Robolectric has no soft keyboard: the visible frame shrinks as when one opens.
        ShadowDisplay display = Shadows.shadowOf(ShadowDisplay.getDefaultDisplay());
        // The root height before any change is the baseline; the view's height is set to how far
        // the display falls below it.
        int height = view.getRootView().getHeight();
        ViewTreeObserver observer = view.getViewTreeObserver();
        // Shrinking the display by 200 px and dispatching a layout pass must give the view a
        // height of 200; restoring the full height must bring it back to 0.
        display.setHeight(height - 200);
        observer.dispatchOnGlobalLayout();
        assertEquals(200, view.getLayoutParams().height);
        display.setHeight(height);
        observer.dispatchOnGlobalLayout();
        assertEquals(0, view.getLayoutParams().height);

        ((ViewGroup) view.getParent()).removeView(view);
        // The observer was fetched while the view was attached, so dispatching on it after removal
        // shows the view no longer listens: the recorder ends with one show and one hide, and this
        // third change adds nothing.
        display.setHeight(height - 200);
        observer.dispatchOnGlobalLayout();
        assertEquals(Arrays.asList("onKeyboardShow", "onKeyboardHide"), mCalls.names());
    }

    /**
     * Adds two items whose ids, 4 and 7, differ from their positions, so the tests can check that
     * the callback reports ids; idling lets the shown menu lay out its RecyclerView before it is
     * returned.
     */
    private RecyclerView popup(YoPopupMenu menu) {
        menu.addItem(4, "Copy", new ColorDrawable());
        menu.addItem(7, "Move", new ColorDrawable());
        menu.setOnItemCallback(mCalls);
        menu.show();
        ShadowLooper.idleMainLooper();
        return menu.findViewById(R.id.recyclerView);
    }

    @Test
    public void popupMenuListReportsTheClickedItemAndCloses() {
        YoPopupMenu menu = new YoPopupMenu(mWindow);
        // false selects the list form, whose rows hold an R.id.title view; without this call the
        // menu uses a four-column grid whose cells hold R.id.titleText.
        menu.setOrientation(false);
        TextView move = popup(menu).getChildAt(1).findViewById(R.id.title);
        assertEquals("Move", move.getText().toString());
        move.performClick();

        // The item clicked at position 1 is reported by its id, 7, and the click also dismisses
        // the menu.
        assertEquals(Arrays.asList("onItemClick", 7), mCalls.last());
        assertFalse(menu.isShowing());
    }

    @Test
    public void popupMenuGridShowsFourItemsARow() {
        RecyclerView grid = popup(new YoPopupMenu(mWindow));
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        TextView title = grid.getChildAt(1).findViewById(R.id.titleText);
        assertEquals("Move", title.getText().toString());
    }

    /**
     * Builds a tab item with its own ColorDrawable as icon and the given title.
     */
    private YoTabItem tab(String title) {
        YoTabItem item = new YoTabItem(mWindow);
        item.setIcon(new ColorDrawable());
        item.setText(title);
        return item;
    }

    @Test
    public void tabLayoutReportsSelectionByItem() {
        YoTabLayout tabs = TestSupport.show(mWindow, new YoTabLayout(mWindow));
        YoTabItem a = tab("A");
        YoTabItem b = tab("B");
        YoTabItem c = tab("C");
        tabs.addTabItem(a);
        tabs.addTabItem(b);
        tabs.selectTab(1);
        // Adding a tab after the selected one leaves the selection on b.
        tabs.addTabItem(c);
        assertSame(b, tabs.getSelectTabItem());
        tabs.selectTab(2);
        // Removing a shifts b to index 0 and c to index 1; c stays selected, as the check below
        // shows.
        tabs.removeTabItem(a);
        tabs.setOnTabSelectedCallback(mCalls);
        // ComboboxTest.find returns the LinearLayout row that holds the tab views, one child for
        // each remaining tab.
        ViewGroup row = ComboboxTest.find(tabs, LinearLayout.class);
        assertEquals(2, row.getChildCount());
        assertSame(c, tabs.getSelectTabItem());
        // Selecting index 0 twice and then clicking c's view twice probes repeated selection; the
        // expected list is the exact order of reports, ending with onTabReselected for the second
        // click on c, which is already selected by then.
        tabs.selectTab(0);
        tabs.selectTab(0);
        assertSame(b, tabs.getSelectTabItem());
        row.getChildAt(1).performClick();
        row.getChildAt(1).performClick();

        assertEquals(Arrays.asList(Arrays.asList("onTabSelected", b, 1),
                Arrays.asList("onTabSelected", c, 1), Arrays.asList("onTabSelected", b, 0),
                Arrays.asList("onTabReselected", c, 1)), mCalls.list);
    }

    @Test
    public void wrapperLayoutFlowsAndKeepsItsLastViewLast() {
        YoWrapperLinearLayout layout = TestSupport.show(mWindow, new YoWrapperLinearLayout(mWindow));
        // Each child asks for 120 by 50 through the layout's own LayoutParams.
        View[] views = new View[4];
        for (int i = 0; i < 4; i++) {
            views[i] = new View(mWindow);
            views[i].setLayoutParams(new YoWrapperLinearLayout.LayoutParams(120, 50, 0));
        }
        layout.addView(views[0]);
        layout.addView(views[3]);
        layout.addView(views[1]);
        // Marking views[3], which was added second, as last moves it behind views[1]; views[2],
        // added afterwards, is still placed before it, so the final order is 0, 1, 2, 3.
        layout.setLastView(views[3]);
        layout.addView(views[2]);
        ShadowLooper.idleMainLooper();

        for (int i = 0; i < 4; i++) {
            assertSame(views[i], layout.getChildAt(i));
        }
        // views[2] sits on a lower row than views[1], which shows the children wrap instead of
        // overflowing a single row.
        assertTrue(views[2].getTop() > views[1].getTop());
    }
}
