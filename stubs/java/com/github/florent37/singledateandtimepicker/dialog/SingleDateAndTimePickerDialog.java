// Stand-in for SingleDateAndTimePickerDialog (com.github.florent37.singledateandtimepicker), which
// no registry here serves: a dialog with the platform's date and time pickers.
package com.github.florent37.singledateandtimepicker.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

public class SingleDateAndTimePickerDialog {

    public interface Listener {
        void onDateSelected(Date date);
    }

    public static class Builder {
        private final Context mContext;
        private String mTitle;
        private int mMinutesStep = 1;
        private Date mDefaultDate;
        private Date mMinDate;
        private Listener mListener;
        private boolean mBottomSheet;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder title(String title) {
            mTitle = title;
            return this;
        }

        /** The chosen minute is rounded down to a multiple of step. */
        public Builder minutesStep(int step) {
            mMinutesStep = step;
            return this;
        }

        /** The date the pickers start at; now when not set. */
        public Builder defaultDate(Date date) {
            mDefaultDate = date;
            return this;
        }

        /** The earliest date the date picker lets the user choose. */
        public Builder minDateRange(Date date) {
            mMinDate = date;
            return this;
        }

        public Builder listener(Listener listener) {
            mListener = listener;
            return this;
        }

        /** Shows the pickers in a bottom sheet rather than an alert dialog. */
        public Builder bottomSheet() {
            mBottomSheet = true;
            return this;
        }

        /** The real widget's curved wheels; the platform pickers have no such look. */
        public Builder curved() {
            return this;
        }

        /** Shows the pickers; confirming reports the chosen date, to the whole minute. */
        public void display() {
            final Calendar cal = Calendar.getInstance();
            if (mDefaultDate != null) {
                cal.setTime(mDefaultDate);
            }
            final DatePicker datePicker = new DatePicker(mContext);
            datePicker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH));
            if (mMinDate != null) {
                // Moves a date before the minimum up to it.
                datePicker.setMinDate(mMinDate.getTime());
            }
            final TimePicker timePicker = new TimePicker(mContext);
            timePicker.setIs24HourView(DateFormat.is24HourFormat(mContext));
            timePicker.setHour(cal.get(Calendar.HOUR_OF_DAY));
            timePicker.setMinute(cal.get(Calendar.MINUTE));

            LinearLayout box = new LinearLayout(mContext);
            box.setOrientation(LinearLayout.VERTICAL);
            if (!TextUtils.isEmpty(mTitle)) {
                TextView title = new TextView(mContext);
                title.setText(mTitle);
                box.addView(title);
            }
            box.addView(datePicker);
            box.addView(timePicker);
            ScrollView scroll = new ScrollView(mContext);
            scroll.addView(box);

            final Runnable confirm = new Runnable() {
                @Override
                public void run() {
                    // In the real widget the minute wheel offers only multiples of the step; here
                    // the platform time picker offers every minute, and the minute is rounded down
                    // only on confirm, so a step of 5 turns 38 into 35.
                    int minute = timePicker.getMinute() / mMinutesStep * mMinutesStep;
                    cal.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                            timePicker.getHour(), minute, 0);
                    cal.set(Calendar.MILLISECOND, 0);
                    if (mListener != null) {
                        mListener.onDateSelected(cal.getTime());
                    }
                }
            };

            if (mBottomSheet) {
                final BottomSheetDialog dialog = new BottomSheetDialog(mContext);
                Button ok = new Button(mContext);
                ok.setText(android.R.string.ok);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        confirm.run();
                    }
                });
                box.addView(ok);
                dialog.setContentView(scroll);
                dialog.show();
            } else {
                new AlertDialog.Builder(mContext)
                        .setView(scroll)
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                confirm.run();
                            }
                        })
                        .show();
            }
        }
    }
}
