/*
 * Builds and shows a bottom-sheet date and time picker from values stored by the setters, then
 * reports the picked date to the stored callback as epoch seconds. The setters must run before
 * show, because show reads the fields only once, while it builds the dialog.
 */
package com.velvefen.uilib.dlg;

import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog;
import com.velvefen.uilib.UIFragment;
import com.velvefen.uilib.events.CppCommonCallback;
import com.velvefen.uilib.utils.YoAssert;

import java.util.Date;

public class YoDateTimePicker {
    private static final String TAG = "YoDateTimeDialog";

    private Date mCurrentDate = null;
    private Date mMinimumDate = null;
    private String m_title = "";
    private String m_okText = "OK";
    private String m_cancelText = "Cancel";
    private CppCommonCallback mCallback = null;

    public void show(UIFragment fragment) {
        YoAssert.jassert(fragment != null);

        SingleDateAndTimePickerDialog.Builder builder = new SingleDateAndTimePickerDialog.Builder(fragment.getActivity());
        builder.title(m_title)
                .minutesStep(1);

        // Null fields leave the picker's own default date and lower bound in place.
        if (mCurrentDate != null) builder.defaultDate(mCurrentDate);
        if (mMinimumDate != null) builder.minDateRange(mMinimumDate);

        builder.listener(new SingleDateAndTimePickerDialog.Listener() {
            @Override
            public void onDateSelected(Date date) {
                __doCallback(true, date);
            }
        });

        builder.bottomSheet().curved().display();
    }

    private void __doCallback(boolean bOK, Date date) {
        if (mCallback != null) {
            String ev = bOK ? "ok" : "cancel";
            // Milliseconds are divided by 1000 and narrowed to int, so a pick at 5,000,999 ms
            // sends "ok" with 5000.
            mCallback.invoke(ev, (int)(date.getTime() / 1000));
        }
    }

    public void setCurrentDateTime(int utc) {
        // Zero means now. Other values are widened to long before multiplying, so seconds above
        // about 2,147,483 do not overflow int.
        if (utc == 0) {
            mCurrentDate = new Date();
        } else {
            mCurrentDate = new Date(((long)(utc)) * 1000);
        }
    }


    /**
     * utc is in epoch seconds: the earliest date the user can pick.
     */
    public void setMinimumDateTime(int utc) {
        mMinimumDate = new Date(((long)(utc)) * 1000);
    }

    public void setButtonText(String okText, String cancelText) {
        m_okText = okText;
        m_cancelText = cancelText;
    }

    public void setCallback(final CppCommonCallback cb) {
        mCallback = cb;
    }


}
