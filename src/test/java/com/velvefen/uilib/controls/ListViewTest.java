/*
 * Tests YoListView and the CppListAdapter that NativeCore.newHybrid pairs with Peer. They cover
 * click and long-press reports, edit-mode selection, scrolling to an index path, and the mapping
 * between flat positions and section,row pairs. Section 1's header has height 0 and gets no
 * position, so the 13 positions are section 0's header and its 2 rows, then section 1's 10 rows.
 */
package com.velvefen.uilib.controls;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.velvefen.corestub.NativeCore;
import com.velvefen.uilib.TestSupport;
import com.velvefen.uilib.TestSupport.Calls;
import com.velvefen.uilib.UIWindowActivity;
import com.velvefen.uilib.events.CppListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * YoListView over a native CppListAdapter: section 0 has a header and 2 rows, section 1 a hidden
 * header and 10 rows, 100 px each.
 */
@RunWith(RobolectricTestRunner.class)
public class ListViewTest {
    static class Peer {
        public int getGroupCount2() { return 2; }
        public int getChildrenCount2(int g) { return g == 0 ? 2 : 10; }
        /**
         * A height of 0 is what hides section 1's header.
         */
        public int getHeight2(int g, int header) { return g == 0 ? 40 : 0; }
        /**
         * Group ids are negative (-1, -2) so they never clash with child ids g*100+c.
         */
        public long getGroupId2(int g) { return -1 - g; }
        public long getChildId2(int g, int c) { return g * 100 + c; }
        public int getViewTypeCount2() { return 2; }
        /**
         * Row -1 is a header and gets type 0; every real row gets type 1.
         */
        public int getItemViewType2(int g, int c) { return c < 0 ? 0 : 1; }
        public View getGroupView2(int g, boolean expanded, View cv, View parent) { return cell(parent.getContext()); }
        public View getChildView2(int g, int c, boolean last, View cv, View parent) { return cell(parent.getContext()); }
    }

    static View cell(Context context) {
        View v = new View(context);
        v.setMinimumHeight(100);
        return v;
    }

    /**
     * Joins section,row pairs with spaces, for example "0,1 1,3".
     */
    static String paths(YoIndexPath... ips) {
        StringBuilder b = new StringBuilder();
        for (YoIndexPath ip : ips) b.append(b.length() == 0 ? "" : " ").append(ip.section).append(',').append(ip.row);
        return b.toString();
    }

    /**
     * size may be null; notifyDataChanged runs before the list is added so the adapter's counts
     * are loaded for the first layout.
     */
    private YoListView show(Calls size) {
        UIWindowActivity a = TestSupport.openWindow();
        YoListView list = new YoListView(a);
        list.setOnSizeChanged(size);
        list.setAdapter(NativeCore.newHybrid(CppListAdapter.class, new Peer()));
        list.notifyDataChanged();
        a.addContentView(list, new ViewGroup.LayoutParams(-1, -1));
        ShadowLooper.idleMainLooper();
        return list;
    }

    @Test
    public void clicksAndLongPressesReportSectionAndRow() {
        YoListView list = show(null);
        Calls calls = new Calls();
        list.setOnItemClickCallback(calls);
        list.setOnItemLongPressCallback(calls);

        // Position 0 is section 0's header, reported as 0,-1; child 3 is row 1,0, reported through
        // the long-press callback.
        list.performItemClick(list.getChildAt(0), 0, -1);
        list.showContextMenuForChild(list.getChildAt(3));

        assertEquals(asList(asList("OnItemClickListener", 0, -1), asList("setOnItemLongClickListener", 1, 0)), calls.list);
    }

    @Test
    public void editModeChecksRowsAndListsTheSelection() {
        YoListView list = show(null);
        Calls selected = new Calls();
        list.setSelectListener(selected);
        list.setEditing(true);
        ShadowLooper.idleMainLooper();

        // In edit mode the header stays a plain View while rows are wrapped in a ViewGroup whose
        // first child toggles the check; child 2 is row 0,1.
        assertSame(View.class, list.getChildAt(0).getClass());
        ((ViewGroup) list.getChildAt(2)).getChildAt(0).performClick();
        list.selectIndex(new YoIndexPath(1, 3), true);

        // Only the click fires onSelectListener; the programmatic selectIndex adds no call.
        assertEquals(asList("onSelectListener"), selected.names());
        assertEquals("0,1 1,3", paths(list.getSelectedIndexList()));
        list.setEditing(false);
        // Leaving edit mode drops the selection, so the list reads null.
        assertNull(list.getSelectedIndexList());
    }

    @Test
    public void scrollingToAnIndexPathReachesTheEndAndIsReported() {
        Calls size = new Calls();
        Calls scroll = new Calls();
        YoListView list = show(size);
        list.setOnScrollChangeCallback(scroll);
        // onSizeChanged carries the laid-out width and height.
        assertEquals(asList("onSizeChanged", list.getWidth(), list.getHeight()), size.last());
        assertTrue(list.isScrollTop());
        assertFalse(list.isScrollEnd());

        // 1,9 is the last position, 12; scrolling there reaches the end and selects it.
        list.scrollToPosition(new YoIndexPath(1, 9));
        ShadowLooper.idleMainLooper();

        assertTrue(list.isScrollEnd());
        assertFalse(list.isScrollTop());
        // onScroll carries the first visible position, the child count and the total of 13.
        assertEquals(asList("onScroll", list.getFirstVisiblePosition(), list.getChildCount(), 13), scroll.last());
        assertEquals("1,9", paths(list.getSelectedIp()));
    }

    @Test
    public void adapterMapsPositionsToSectionsAndRows() {
        CppListAdapter a = NativeCore.newHybrid(CppListAdapter.class, new Peer());
        // Before notifyDataSetChanged nothing is loaded, and position 0 maps to 0,0.
        assertEquals("0,0", paths(a.convertPosition(0)));

        a.notifyDataSetChanged();

        assertEquals(13, a.getCount());
        // After loading, positions 0 to 3 map to 0,-1, 0,0, 0,1 and 1,0, and -1 maps to -1,-1.
        assertEquals("0,-1 0,0 0,1 1,0 -1,-1", paths(a.convertPosition(0), a.convertPosition(1),
                a.convertPosition(2), a.convertPosition(3), a.convertPosition(-1)));
        assertEquals(-1, a.convertIndexPath(new YoIndexPath(1, -1)));
        // The hidden header 1,-1 has no position; 1,9 is 3 + 9 = 12.
        assertEquals(12, a.convertIndexPath(new YoIndexPath(1, 9)));
        // Position 0 is group 0 with id -1 - 0 = -1; position 2 is row 0,1 with id 0*100 + 1 = 1.
        assertEquals(asList(-1L, 1L), asList(a.getItemId(0), a.getItemId(2)));
    }
}
