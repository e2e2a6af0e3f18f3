/*
 * Exercises the small Yo controls in one open window, each reporting through TestSupport.Calls. It
 * covers the action menu, alert dialog, check box, edit text, text view, toolbar, progress bar,
 * toast and swipe-refresh layout. The swipe test turns on real view animations and draws frames by
 * hand.
 */
package com.velvefen.uilib.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.velvefen.uilib.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest {
    private final Activity mWindow = TestSupport.openWindow();
    private final TestSupport.Calls mCalls = new TestSupport.Calls();

    @Test
    public void actionMenuClickOpensItsItemsAndReportsThePickedId() {
        YoActionMenu menu = TestSupport.show(mWindow, new YoActionMenu(mWindow));
        menu.addItem(5, "Open", null);
        menu.addItem(9, "Close", null);
        menu.setOnMenuItemClickCallback(mCalls);

        menu.performClick();
        // The action menu opens an android.widget.PopupMenu, which the shadow exposes as the
        // latest one.
        android.widget.PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(Shadows.shadowOf(popup).isShowing());
        assertEquals("Close", popup.getMenu().getItem(1).getTitle());
        // Triggering item id 9 must report 9, the id given to addItem.
        popup.getMenu().performIdentifierAction(9, 0);

        assertEquals(Arrays.asList("OnMenuItemClickListener", 9), mCalls.last());
    }

    @Test
    public void alertDialogTellsEachButtonByItsValue() {
        YoAlertDialog dialog = new YoAlertDialog(mWindow);
        dialog.setTitle("Delete");
        dialog.setText("Sure?");
        dialog.setOKButton("Yes", 1);
        dialog.setCancelButton("No", 2);
        dialog.setButton("Later", 3);
        dialog.setCallback(mCalls);
        // The dialog is shown again after each dismissal; the neutral button reports 3 from
        // setButton, the positive 1 from setOKButton and the negative 2 from setCancelButton.
        for (int button : new int[] {AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_POSITIVE,
                AlertDialog.BUTTON_NEGATIVE}) {
            dialog.show();
            AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Sure?", ((TextView) shown.findViewById(android.R.id.message)).getText().toString());
            shown.getButton(button).performClick();
            // Idling lets the dismissal finish before isShowing is checked.
            ShadowLooper.idleMainLooper();
            assertFalse(shown.isShowing());
        }
        assertEquals(Arrays.asList(Arrays.asList("onClick", 3), Arrays.asList("onClick", 1),
                Arrays.asList("onClick", 2)), mCalls.list);
    }

    @Test
    public void checkBoxReportsItsState() {
        YoCheckBox box = TestSupport.show(mWindow, new YoCheckBox(mWindow));
        box.setOnCheckChanged(mCalls);
        box.performClick();
        // Two clicks toggle the box on and then off, giving true and then false.
        box.performClick();

        assertEquals(Arrays.asList(Arrays.asList("OnCheckedChangeListener", true),
                Arrays.asList("OnCheckedChangeListener", false)), mCalls.list);
    }

    @Test
    public void editTextReportsChangesAndOffersTheEmailKeyboard() {
        YoEditText edit = TestSupport.show(mWindow, new YoEditText(mWindow));
        edit.setTextChangedCallback(mCalls);
        edit.setText("ab");
        edit.getText().insert(1, "xy");
        edit.setKeyboardType("email");

        // The first two entries belong to setText; inserting "xy" at 1 in "ab" reports old text
        // "ab", start 1, 0 replaced and 2 added, then the new text "axyb" with 1 and 2.
        assertEquals(Arrays.asList(Arrays.asList("beforeTextChanged", "ab", 1, 0, 2),
                Arrays.asList("onTextChanged", "axyb", 1, 2)), mCalls.list.subList(2, 4));
        int email = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
        assertEquals(email, edit.getInputType());
        edit.setKeyboardType("number");
        // "number" leaves the email input type unchanged.
        assertEquals(email, edit.getInputType());
    }

    @Test
    public void plainViewsShowWhatTheyAreGiven() {
        YoTextView text = TestSupport.show(mWindow, new YoTextView(mWindow));
        text.setTextAlignment2(View.TEXT_ALIGNMENT_CENTER);
        YoToolbar bar = TestSupport.show(mWindow, new YoToolbar(mWindow));
        ColorDrawable icon = new ColorDrawable();
        bar.setIcon(icon);
        bar.setCaption("Inbox");
        // After three captions, one of them empty, the toolbar still has two children, and the
        // second reads the latest caption.
        bar.setCaption("");
        bar.setCaption("Sent");
        YoProgressBar progress = TestSupport.show(mWindow, new YoProgressBar(mWindow, 1));
        progress.setRange(0, 50);
        // A position of 80 beyond the range end 50 is read back as 50.
        progress.setPosition(80);
        YoToast.showToast("Saved", Toast.LENGTH_LONG);

        assertEquals(View.TEXT_ALIGNMENT_CENTER, text.getTextAlignment());
        assertSame(icon, bar.getNavigationIcon());
        assertEquals(2, bar.getChildCount());
        assertEquals("Sent", ((TextView) bar.getChildAt(1)).getText().toString());
        assertEquals(50, progress.getPosition());
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void swipeRefreshPullReportsRefresh() {
        // Real animations are a global shadow setting, so finally restores it whatever
        // pullToRefresh does.
        ShadowView.setUseRealViewAnimations(true);
        try {
            pullToRefresh();
        } finally {
            ShadowView.setUseRealViewAnimations(false);
        }
        assertEquals(Arrays.asList((Object) "OnRefreshListener"), mCalls.names());
    }

    private void pullToRefresh() {
        YoSwipeRefreshLayout layout = TestSupport.show(mWindow, new YoSwipeRefreshLayout(mWindow));
        layout.addView(new View(mWindow));
        layout.setOnRefreshCallback(mCalls);
        ShadowLooper.idleMainLooper();

        // Each event advances t by 50 ms (50, 100, 150, 200) at x 100 while y moves 10, 40, 390: a
        // 380 px pull downward.
        long t = 0;
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 40},
                {MotionEvent.ACTION_MOVE, 390}, {MotionEvent.ACTION_UP, 390}}) {
            layout.dispatchTouchEvent(MotionEvent.obtain(0, t += 50, e[0], 100, e[1], 0));
        }
        // Robolectric draws no frames: each one is drawn here at the clock's time.
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888));
        // Ten 50 ms steps give the refresh animation 500 ms of frames.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            // mDrawingTime on the view's attach info is set to the current uptime so each draw
            // animates at the clock's time.
            ReflectionHelpers.setField(ReflectionHelpers.getField(layout, "mAttachInfo"),
                    "mDrawingTime", SystemClock.uptimeMillis());
            layout.draw(canvas);
        }
    }
}
