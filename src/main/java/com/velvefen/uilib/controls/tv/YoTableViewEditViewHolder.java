/*
 * View holder that places another holder's view inside an inflated layout that adds a checkbox.
 * The checkbox can be hidden per row, and its state can be set from code while a guard flag is
 * raised.
 */
package com.velvefen.uilib.controls.tv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.velvefen.app.R;

public class YoTableViewEditViewHolder extends YoTableViewViewHolder {

    private CheckBox mCheckbox;
    /**
     * True only while setCheckedByCode runs; setCheckedChangeListener does nothing during that
     * time.
     */
    private boolean mCheckedDisabled = false;
    private final YoTableViewViewHolder mInnerViewHolder;

    public YoTableViewEditViewHolder(YoTableViewViewHolder vh) {
        // The inner holder's view is moved into the layout's view_holder_id frame, and the
        // inflated root becomes this holder's item view.
        super(___createView(vh.itemView));
        mInnerViewHolder = vh;
        __init();
    }

    public void setEdit(boolean bEdit) {
        // GONE rather than INVISIBLE, so a hidden box leaves no gap in the row.
        mCheckbox.setVisibility(bEdit ? View.VISIBLE : View.GONE);
    }

    private static View ___createView(View view) {
        Context ctx = view.getContext();
        View v = LayoutInflater.from(ctx).inflate(R.layout.tableview_edit_itemview, null);
        FrameLayout f = (FrameLayout) v.findViewById(R.id.view_holder_id);
        f.addView(view);
        return v;
    }

    private void __init() {
        mCheckbox = (CheckBox) itemView.findViewById(R.id.check_id);
    }

    YoTableViewViewHolder viewHolder(){
        return mInnerViewHolder;
    }

    public void setCheckedChangeListener(CompoundButton.OnCheckedChangeListener cb) {
        if (!mCheckedDisabled) {
            mCheckbox.setOnCheckedChangeListener(cb);
        }
    }

    public void setCheckedByCode(boolean bChecked) {
        mCheckedDisabled = true;
        mCheckbox.setChecked(bChecked);
        mCheckedDisabled = false;
    }
}
