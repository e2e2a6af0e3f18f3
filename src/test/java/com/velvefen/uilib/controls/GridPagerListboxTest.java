/*
 * Tests YoGridView over a native adapter, YoListbox with clickable cells, and YoViewPager holding
 * fragment pages. NativeCore.newHybrid pairs GridPeer with YoGridViewAdapter; the methods ending
 * in 2 supply the count, view type, id, binding and item views the grid shows. The listbox test
 * tracks clicks, selection, hiding and removal, and the pager test tracks page callbacks and page
 * teardown.
 */
package com.velvefen.uilib.controls;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velvefen.corestub.NativeCore;
import com.velvefen.uilib.TestSupport;
import com.velvefen.uilib.TestSupport.Calls;
import com.velvefen.uilib.UIFragment;
import com.velvefen.uilib.UIWindowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GridPagerListboxTest {
    static class GridPeer {
        final Context context;
        /**
         * Mutable so the test can grow it from 5 to 7 between layouts.
         */
        int count = 5;
        GridPeer(Context context) { this.context = context; }
        public int getItemCount2() { return count; }
        public int getItemViewType2(int position) { return 0; }
        public long getItemId2(int position) { return position; }
        /**
         * The tag records the bound position, which lets the test check binding.
         */
        public void bindView2(View v, int position) { v.setTag(position); }
        public View createItemView2(int type) { return ListViewTest.cell(context); }
    }

    private static void show(UIWindowActivity a, View v) {
        // -1 is MATCH_PARENT in both directions; idling lets layout run.
        a.addContentView(v, new ViewGroup.LayoutParams(-1, -1));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void gridShowsNativeItemsInColumns() {
        UIWindowActivity a = TestSupport.openWindow();
        GridPeer peer = new GridPeer(a);
        YoGridView grid = new YoGridView(a);
        grid.setColumnCount(3);
        grid.setAdapterEx(NativeCore.newHybrid(YoGridViewAdapter.class, peer));
        show(a, grid);

        assertEquals(5, grid.getChildCount());
        // With 3 columns, items 0 to 2 share the first row's top.
        assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(2).getTop());
        // Item 3 starts the second row right at the first row's bottom, so 5 items fill rows of 3
        // and 2.
        assertEquals(grid.getChildAt(0).getBottom(), grid.getChildAt(3).getTop());
        assertEquals(4, grid.getChildAt(4).getTag());
        peer.count = 7;
        // notifyDataChanged followed by idling picks up the new count of 7.
        grid.notifyDataChanged();
        ShadowLooper.idleMainLooper();
        assertEquals(7, grid.getChildCount());
    }

    @Test
    public void listboxCellsClickSelectHideAndRemove() {
        UIWindowActivity a = TestSupport.openWindow();
        YoListbox box = new YoListbox(a);
        View[] v = {new View(a), new View(a), new View(a), new View(a)};
        box.addItem(v[0]);
        box.addItem(v[2]);
        // Trace: v0, v2, then v1 inserted at 1 gives v0,v1,v2; v3 is appended after the callback
        // is set.
        box.insertItemAt(1, v[1]);
        Calls calls = new Calls();
        box.setOnItemClickCallback(calls);
        box.addItem(v[3]);

        ((View) v[1].getParent()).performClick();
        ((View) v[3].getParent()).performClick();
        // selectItem reports like a click, so positions 1, 3 and 2 arrive in order and only
        // position 2 ends up selected.
        box.selectItem(2);
        assertEquals(asList(asList("OnItemClickListener", 1, 0), asList("OnItemClickListener", 3, 0),
                asList("OnItemClickListener", 2, 0)), calls.list);
        assertTrue(box.isItemSelected(2));
        assertFalse(box.isItemSelected(3));

        // Item 0 is hidden; removing v1 detaches it from its cell and shifts the selection from 2
        // to 1, where v2 now sits.
        box.showItemAt(0, false);
        box.removeItem(v[1]);
        assertTrue(box.isItemHidden(0));
        assertNull(v[1].getParent());
        assertTrue(box.isItemSelected(1));

        // The listbox's first child is the inner LinearLayout that holds the cells.
        LinearLayout inner = (LinearLayout) box.getChildAt(0);
        // Setting a divider height turns on dividers between cells.
        box.setDividerHeight(5);
        assertEquals(LinearLayout.SHOW_DIVIDER_MIDDLE, inner.getShowDividers());
        box.clearAll();
        // clearAll empties the inner layout, and the next addItem still works.
        assertEquals(0, inner.getChildCount());
        box.addItem(v[0]);
        assertEquals(1, inner.getChildCount());
    }

    @Test
    public void pagerHoldsFragmentPagesAndReportsPageChanges() {
        UIWindowActivity a = TestSupport.openWindow();
        YoViewPager pager = new YoViewPager(a);
        // The id 7 comes back as the first argument of every page callback.
        pager.setId(7);
        show(a, pager);
        UIFragment[] pages = new UIFragment[3];
        for (int i = 0; i < 3; i++) {
            pages[i] = new UIFragment();
            pages[i].setView(new View(a));
        }
        pager.addView(pages[0], -1);
        pager.addView(pages[2], -1);
        // An index of -1 appends, so inserting at 1 gives the order 0,1,2; page 1's root then sits
        // one pager width to the right.
        pager.addView(pages[1], 1);
        ShadowLooper.idleMainLooper();
        assertEquals(3, pager.getChildCount());
        assertEquals(pager.getWidth(), pages[1].getRootView().getLeft());

        Calls calls = new Calls();
        Calls destroyed = new Calls();
        pager.setCallback(calls);
        pages[0].setCallback(destroyed);
        // Moving to page 2 reports onPageSelected and then an offset of 0f; removing page 0 moves
        // the current page to 1 and reports both again, while page 0 gets onDestroy and its root
        // is detached.
        pager.setCurrentItem(2, false);
        pager.removeViewAt(0);
        ShadowLooper.idleMainLooper();

        assertEquals(asList(asList("onPageSelected", 7, 2), asList("PageChangeListener", 7, 2, 0f),
                asList("onPageSelected", 7, 1), asList("PageChangeListener", 7, 1, 0f)), calls.list);
        assertEquals(asList("onDestroy"), destroyed.names());
        assertNull(pages[0].getRootView().getParent());
        assertEquals(2, pager.getChildCount());
    }
}
