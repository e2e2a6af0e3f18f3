/*
 * Checks UIPopupMenu shown over a fragment in an open window. The menu must anchor at the
 * fragment's root view with the given offsets and list its items in insertion order, keeping the
 * ids passed to addItem. A click is reported by item id and then dismisses the menu.
 */
package com.velvefen.uilib;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UIPopupMenuTest {
    @Test
    public void showAtListsTheItemsAtTheFragmentRoot() {
        UIWindowActivity window = TestSupport.openWindow();
        UIFragment f = new UIFragment();
        f.setView(new View(window));
        window.showFragment(f, false);
        // Idling runs the work that showFragment posted, so the fragment is in place before the
        // menu anchors to it.
        ShadowLooper.idleMainLooper();
        UIPopupMenu menu = new UIPopupMenu(window);
        menu.addItem(7, "Reply");
        menu.addItem(3, "Delete");

        menu.showAt(f, 10, 20);

        assertTrue(menu.isShowing());
        assertSame(f.getRootView(), menu.getAnchorView());
        assertEquals(10, menu.getHorizontalOffset());
        assertEquals(20, menu.getVerticalOffset());
        ListAdapter items = menu.getListView().getAdapter();
        assertEquals(2, items.getCount());
        // Item ids are the ids given to addItem, not positions: position 1 holds "Delete" with id
        // 3.
        assertEquals(3, items.getItemId(1));
        assertEquals("Reply", ((TextView) items.getView(0, null, menu.getListView())).getText());

        TestSupport.Calls calls = new TestSupport.Calls();
        menu.setOnItemCallback(calls);
        ShadowLooper.idleMainLooper();
        menu.performItemClick(1);
        // The callback gets the id 3 rather than the clicked position 1, and the menu is closed
        // afterwards.
        assertEquals(Arrays.asList(Arrays.<Object>asList("onItemClick", 3)), calls.list);
        assertFalse(menu.isShowing());
    }
}
