/*
 * Tests YoTableView and YoTableViewEx over a CppTableViewAdapter that NativeCore.newHybrid builds
 * around Peer, whose methods ending in 2 answer the adapter's questions: two sections of 2 and 10
 * rows, row ids of section times 100 plus row, and bound views tagged "section,row". The flat
 * adapter positions include a header for section 0 only, so position 0 is (0,-1), positions 1 and
 * 2 are section 0's rows, and 3 to 12 are section 1's. Each test installs the adapter with table()
 * and adds the view with show(). It then checks clicks, edit-mode selection, swipe cells, dividers
 * and scrolling through TestSupport.Calls recorders and index paths.
 */
package com.velvefen.uilib.controls;

import static com.velvefen.uilib.controls.ListViewTest.paths;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.velvefen.app.R;
import com.velvefen.corestub.NativeCore;
import com.velvefen.uilib.TestSupport;
import com.velvefen.uilib.TestSupport.Calls;
import com.velvefen.uilib.controls.tv.YoTableViewViewHolder;
import com.velvefen.uilib.events.CppSwipeCellAdapter;
import com.velvefen.uilib.events.CppTableViewAdapter;
import com.velvefen.uilib.utils.ReadableNativeArray;
import com.velvefen.uilib.utils.WritableNativeArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** YoTableView over a native CppTableViewAdapter with the sections of ListViewTest. */
@RunWith(RobolectricTestRunner.class)
public class TableViewTest {
    /**
     * context is null in the adapter-only test, where no item views are ever created.
     */
    static class Peer {
        final Context context;
        Peer(Context context) { this.context = context; }
        public int getGroupCount2() { return 2; }
        public int getChildrenCount2(int s) { return s == 0 ? 2 : 10; }
        public int getItemHeight2(int s, int r) { return s == 0 ? 40 : 0; }
        public int getItemViewType2(int s, int r) { return 0; }
        public long getItemId2(int s, int r) { return s * 100 + r; }
        public void bindView2(View v, int s, int r) { v.setTag(s + "," + r); }
        public View createItemView2(int type) { return ListViewTest.cell(context); }
    }

    static class Cells {
        public boolean canSwipe2(int s, int r) { return true; }
        /**
         * Every row offers one swipe cell, pushed as title, key, width and colour; the swipe test
         * checks the key, del, and the 120 px width.
         */
        public ReadableNativeArray getCells2(int s, int r) {
            WritableNativeArray cell = new WritableNativeArray();
            cell.pushString("Delete");
            cell.pushString("del");
            cell.pushInt(120);
            cell.pushInt(0xffff0000);
            WritableNativeArray cells = new WritableNativeArray();
            cells.pushObject(cell);
            return cells;
        }
    }

    /**
     * Generic so that callers keep the subclass type, as the YoTableViewEx test needs.
     */
    private static <T extends YoTableView> T table(T t) {
        t.setAdapterEx(NativeCore.newHybrid(CppTableViewAdapter.class, new Peer(t.getContext())));
        return t;
    }

    private static void show(YoTableView t) {
        // Data is announced before the view is added, so the first layout already has rows; idling
        // runs that layout so that item() finds view holders.
        t.notifyDataChanged();
        ((Activity) t.getContext()).addContentView(t, new ViewGroup.LayoutParams(-1, -1));
        ShadowLooper.idleMainLooper();
    }

    private static View item(YoTableView t, int position) {
        return t.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void clicksAndLongPressesReportSectionAndRow() {
        YoTableView t = table(new YoTableView(TestSupport.openWindow()));
        Calls calls = new Calls();
        t.setOnItemClickCallback(calls);
        t.setOnItemLongPressCallback(calls);
        show(t);

        // Position 0 is section 0's header, reported with row -1; position 3 is the first row of
        // section 1.
        item(t, 0).performClick();
        item(t, 3).performLongClick();

        assertEquals(asList(asList("OnItemClickListener", 0, -1), asList("setOnItemLongClickListener", 1, 0)), calls.list);
        // bindView2 tags the holder's content view, not the item view that wraps it.
        assertEquals("1,0", ((YoTableViewViewHolder) t.findViewHolderForAdapterPosition(3)).getContentView().getTag());
    }

    @Test
    public void editModeSelectsRowsWithCheckboxes() {
        YoTableView t = table(new YoTableView(TestSupport.openWindow()));
        Calls selected = new Calls();
        t.setSelectListener(selected);
        show(t);
        t.setEditing(true);
        ShadowLooper.idleMainLooper();

        // A header gets no checkbox in edit mode.
        assertEquals(View.GONE, item(t, 0).findViewById(R.id.check_id).getVisibility());
        // Position 1 is (0,0); clicking its checkbox reports through the listener, while
        // selectIndex adds (1,2) without a report, as the single recorded name shows.
        item(t, 1).findViewById(R.id.check_id).performClick();
        t.selectIndex(new YoIndexPath(1, 2), true);

        assertEquals(asList("onSelectListener"), selected.names());
        assertEquals("0,0 1,2", paths(t.getSelectedIndexList()));
        t.setEditing(false);
        // Leaving edit mode discards the selection, which then reads as null rather than an empty
        // list.
        assertNull(t.getSelectedIndexList());
    }

    @Test
    public void swipeMenuCellReportsOnSwiped() {
        YoTableView t = table(new YoTableView(TestSupport.openWindow()));
        Calls calls = new Calls();
        t.setSwipeCellAdapter(NativeCore.newHybrid(CppSwipeCellAdapter.class, new Cells()));
        t.setSwipeCallback(calls);
        show(t);

        ViewGroup row = (ViewGroup) item(t, 2);
        // A 200 px drag to the left, from x 300 to 100, on position 2, which is row (0,1), opens
        // its swipe menu.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 50, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 50, 0));
        ShadowLooper.idleMainLooper();
        // The first child of the row's first child is the cell, laid out at the width the cell
        // data gave.
        View cell = ((ViewGroup) row.getChildAt(0)).getChildAt(0);
        assertEquals(120, cell.getWidth());
        cell.performClick();

        // The report names the section, the row and the cell's key.
        assertEquals(asList("onSwiped", 0, 1, "del"), calls.last());
    }

    @Test
    public void dividersSpaceTheRows() {
        YoTableView t = table(new YoTableView(TestSupport.openWindow()));
        t.setDividerHeight(6);
        show(t);
        // Changing the height after showing replaces the earlier decoration instead of adding to
        // it: the gap is 10, not 6 plus 10.
        t.setDividerHeight(10);
        ShadowLooper.idleMainLooper();

        assertEquals(10, item(t, 1).getTop() - item(t, 0).getBottom());
        // A height of 0 removes the decoration entirely.
        t.setDividerHeight(0);
        assertEquals(0, t.getItemDecorationCount());
    }

    @Test
    public void scrollingIsTrackedReportedAndReset() {
        YoTableView t = table(new YoTableView(TestSupport.openWindow()));
        Calls scroll = new Calls();
        t.setOnScrollChangeCb(scroll);
        show(t);
        assertTrue(t.isScrollTop());

        t.scrollBy(0, 150);
        // A 150 px scroll reports 0, 150, 0, and the tracked offset follows it.
        assertEquals(asList("onScroll", 0, 150, 0), scroll.last());
        assertEquals(150, t.getOffset().y);
        assertFalse(t.isScrollTop());

        // Scrolling to section 1's last row reaches the end; resetAll then returns to the top once
        // the looper runs.
        t.scrollToPosition(new YoIndexPath(1, 9));
        ShadowLooper.idleMainLooper();
        assertTrue(t.isScrollEnd());
        t.resetAll();
        ShadowLooper.idleMainLooper();
        assertTrue(t.isScrollTop());
    }

    @Test
    public void nestedChildScrollMovesTheTableVerticallyOnly() {
        YoTableViewEx t = table(new YoTableViewEx(TestSupport.openWindow()));
        show(t);
        View child = ((YoTableViewViewHolder) t.findViewHolderForAdapterPosition(1)).getContentView();
        child.setNestedScrollingEnabled(true);

        // The table accepts nested scrolls on the vertical axis only.
        assertFalse(child.startNestedScroll(View.SCROLL_AXIS_HORIZONTAL));
        assertTrue(child.startNestedScroll(View.SCROLL_AXIS_VERTICAL));
        // Each call passes unconsumed vertical distance as its fourth argument, and the table
        // scrolls by it: 120 plus 30 gives an offset of 150.
        child.dispatchNestedScroll(0, 0, 0, 120, null);
        child.dispatchNestedScroll(0, 0, 0, 30, null);

        assertEquals(150, t.getOffset().y);
    }

    @Test
    public void adapterMapsPositionsPastHiddenHeaders() {
        CppTableViewAdapter a = NativeCore.newHybrid(CppTableViewAdapter.class, new Peer(null));
        // Before notifyDataSetChangedEx the mapping is not yet built, and position 0 reads as 0,0.
        assertEquals("0,0", paths(a.convertPosition(0)));

        a.notifyDataSetChangedEx();

        assertEquals(13, a.getItemCount());
        // Of the 13 positions, 0 is section 0's header, 2 is (0,1), 3 is (1,0) and 12 is (1,9); 13
        // and -1 fall outside the range and give -1,-1.
        assertEquals("0,-1 0,1 1,0 1,9 -1,-1 -1,-1", paths(a.convertPosition(0), a.convertPosition(2),
                a.convertPosition(3), a.convertPosition(12), a.convertPosition(13), a.convertPosition(-1)));
        // Section 1 has no header position, so asking for its header, (1,-1), gives the same
        // position 3 as its first row.
        assertEquals(asList(3, 3, 12), asList(a.indexPathToPosition(new YoIndexPath(1, -1)),
                a.indexPathToPosition(new YoIndexPath(1, 0)), a.indexPathToPosition(new YoIndexPath(1, 9))));
    }
}
