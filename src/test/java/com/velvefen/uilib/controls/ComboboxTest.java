/*
 * Tests YoCombobox and YoComboboxEx in an open window. YoCombobox's adapter changes are batched
 * into one refresh per looper pass, and its selection callback reports positions, with -1 once the
 * box is empty. YoComboboxEx shows the selected title as its own text, picks from a popup list and
 * keeps its selection in step with removals. The helpers add a view to the content area, fetch the
 * newest window root and search a view tree for a type.
 */
package com.velvefen.uilib.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import com.velvefen.uilib.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ComboboxTest {
    /**
     * JUnit builds a new instance for each test method, so every test gets its own window, call
     * log and item views.
     */
    private final Activity mWindow = TestSupport.openWindow();
    private final TestSupport.Calls mCalls = new TestSupport.Calls();
    private final View mA = new View(mWindow);
    private final View mB = new View(mWindow);
    private final View mC = new View(mWindow);

    /**
     * Adds the view at 300 by 100 px and idles the looper so layout runs before the caller checks
     * anything.
     */
    private <T extends View> T show(T view) {
        ((ViewGroup) mWindow.findViewById(android.R.id.content)).addView(view, 300, 100);
        ShadowLooper.idleMainLooper();
        return view;
    }

    @Test
    public void comboboxRefreshesOncePerLoopPass() {
        YoCombobox box = new YoCombobox(mWindow);
        // A one-element array, so the anonymous observer can update the count.
        int[] refreshes = {0};
        box.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                refreshes[0]++;
            }
        });
        box.addItem(mA, "A");
        box.addItem(mC, "C");
        box.insertItemAt(1, mB, "B");
        // Removing a view that was never added is ignored.
        box.removeItem(new View(mWindow));
        box.removeItemAt(0);
        // Trace: A,C, then A,B,C after the insert, then B,C after removing index 0; none of these
        // changes notifies right away.
        assertEquals(0, refreshes[0]);
        ShadowLooper.idleMainLooper();
        // All five changes are merged into a single refresh on the next looper pass.
        assertEquals(1, refreshes[0]);
        assertEquals(Arrays.asList(mB, mC), Arrays.asList(box.getAdapter().getItem(0), box.getAdapter().getItem(1)));

        box.addItem(mA, "A");
        box.notifyDataSetChanged();
        ShadowLooper.idleMainLooper();
        // An explicit notifyDataSetChanged in the same pass as addItem still adds only one
        // refresh, for a total of 2.
        assertEquals(2, refreshes[0]);
    }

    @Test
    public void comboboxReportsSelectionAndShowsItsTitle() {
        YoCombobox box = show(new YoCombobox(mWindow));
        box.addItem(mA, "A");
        box.addItem(mB, "B");
        ShadowLooper.idleMainLooper();
        box.setOnItemSelectedCallback(mCalls);
        box.setSelection(1);
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList("OnItemSelectedListener", 1), mCalls.last());
        assertTrue(box.isItemSelected(1));
        assertEquals("B", ((TextView) box.getSelectedView()).getText().toString());
        // The drop-down row is the item view itself, while getSelectedView shows the item's title.
        assertSame(mA, box.getAdapter().getDropDownView(0, null, box));

        box.removeItem(mA);
        box.removeItem(mB);
        ShadowLooper.idleMainLooper();
        // Removing every item reports -1 as the selection.
        assertEquals(Arrays.asList("OnItemSelectedListener", -1), mCalls.last());
    }

    @Test
    public void comboboxExPicksFromItsPopupList() {
        YoComboboxEx box = show(new YoComboboxEx(mWindow));
        box.setOnItemSelectedCallback(mCalls);
        box.addItem(mA, "A");
        box.addItem(mB, "B");
        // The first added item's title shows at once, without idling the looper.
        assertEquals("A", box.getText().toString());

        box.performClick();
        ShadowLooper.idleMainLooper();
        // The popup is the newest window root, so its ListView is found there.
        ListView list = find(last(), ListView.class);
        list.performItemClick(mB, 1, 0);
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList(Arrays.asList("OnItemSelectedListener", 1)), mCalls.list);
        assertEquals("B", box.getText().toString());
        // Picking an item closes the popup; a later click opens a new, attached list.
        assertFalse(list.isAttachedToWindow());
        box.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(find(last(), ListView.class).isAttachedToWindow());
    }

    @Test
    public void comboboxExTitleFollowsOnlyAChangedKnownSelection() {
        YoComboboxEx box = new YoComboboxEx(mWindow);
        box.setOnItemSelectedCallback(mCalls);
        box.addItem(mA, "A");
        box.insertItemAt(0, mB, "B");
        // Inserting at 0 keeps the selected index at 0, which now points at B, yet the text still
        // reads A.
        assertTrue(box.isItemSelected(0));
        assertEquals("A", box.getText().toString());

        box.setSelection(1);
        assertEquals("A", box.getText().toString());
        box.setSelection(0);
        assertEquals("B", box.getText().toString());
        // An out-of-range index 5 is kept as the selection but leaves the text unchanged.
        box.setSelection(5);
        assertEquals("B", box.getText().toString());
        assertTrue(box.isItemSelected(5));
        // On YoComboboxEx, neither setSelection nor inserting ever reaches the callback.
        assertTrue(mCalls.list.isEmpty());
    }

    @Test
    public void comboboxExSelectionFollowsRemovals() {
        YoComboboxEx box = new YoComboboxEx(mWindow);
        box.addItem(mA, "A");
        box.addItem(mB, "B");
        box.addItem(mC, "C");
        // Trace: with C selected at 2, removing A moves it to index 1; removing C falls back to B
        // at 0; removing B empties the text; adding A selects index 0 again.
        box.setSelection(2);
        box.removeItem(mA);
        assertTrue(box.isItemSelected(1));
        assertEquals("C", box.getText().toString());
        box.removeItem(mC);
        assertTrue(box.isItemSelected(0));
        assertEquals("B", box.getText().toString());
        box.removeItem(mB);
        assertEquals("", box.getText().toString());
        box.addItem(mA, "A");
        assertTrue(box.isItemSelected(0));
        assertEquals("A", box.getText().toString());
        assertTrue(mCalls.list.isEmpty());
    }

    /**
     * The last view registered with WindowManagerGlobal is the root of the most recently opened
     * window, such as a popup.
     */
    private static View last() {
        List<View> views = WindowManagerGlobal.getInstance().getWindowViews();
        return views.get(views.size() - 1);
    }

    /**
     * Depth-first and pre-order, so the first match in child order wins; the loop condition skips
     * anything that is not a ViewGroup, and null means no match.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
