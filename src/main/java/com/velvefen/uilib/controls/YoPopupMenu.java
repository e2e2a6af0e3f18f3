/*
 * A bottom sheet dialog that shows menu entries in a RecyclerView: a four-column grid when
 * horizontal, or a vertical list with dividers otherwise. Entries go into an adapter that exists
 * from construction, so they can be added before or after the dialog is created. Each entry keeps
 * a weak reference back to this dialog. A tap reports the item id to the callback under
 * "onItemClick" and closes the dialog. The layout is chosen during onCreate, so setOrientation has
 * to come before that.
 */
package com.velvefen.uilib.controls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.velvefen.app.R;
import com.velvefen.uilib.controls.menu.YoMenuItemAdapter;
import com.velvefen.uilib.controls.menu.YoMenuItemData;
import com.velvefen.uilib.controls.tv.YoItemDecoration;
import com.velvefen.uilib.events.CppCommonCallback;
import com.velvefen.uilib.utils.YoApplicationContext;

import java.lang.ref.WeakReference;

public class YoPopupMenu extends BottomSheetDialog implements  YoMenuItemData.OnItemClick {
    /**
     * Created together with the dialog, so addItem works even before onCreate has built the list.
     */
    private YoMenuItemAdapter   mAdapter = new YoMenuItemAdapter();
    private RecyclerView        mListView;
    /**
     * Read only in __init during onCreate, so later changes do not re-lay out a list that is
     * already built.
     */
    private boolean             mHorizontal = true;
    private BottomSheetBehavior mBottomSheetBehavior;
    /**
     * When this is null, a tap only dismisses the dialog.
     */
    private CppCommonCallback   mCallback;
    public YoPopupMenu(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popupmenu_dlg);
        mListView = (RecyclerView)findViewById(R.id.recyclerView);
        __init();
    }

    public void addItem(int item_id,String title,Drawable icon){
        YoMenuItemData.YoMenuItem item = new YoMenuItemData.YoMenuItem();
        item.title = title;
        item.icon  = icon;
        item.itemId=item_id;
        // Held weakly, so the items stored in the adapter do not by themselves keep the dialog
        // reachable.
        item.mClickRef = new WeakReference<>(this);
        mAdapter.add(item);
        // Signals a full data change after every single add.
        mAdapter.notifyDataSetChanged();
    }

    public void setOrientation(boolean bHoriz){
        mHorizontal = bHoriz;
    }
    private void __init(){

        mListView.setHasFixedSize(true);
        if(mHorizontal) {
            //set grid layout
            GridLayoutManager ll = new GridLayoutManager(YoApplicationContext.getContext(), 4);
            mListView.setLayoutManager(ll);
        }else{
            //set linear
            LinearLayoutManager ll = new LinearLayoutManager(YoApplicationContext.getContext());
            mListView.setLayoutManager(ll);
            mListView.addItemDecoration(new YoItemDecoration(LinearLayoutManager.VERTICAL));
        }
        // The adapter gets the same orientation flag that chose the layout manager above.
        mAdapter.setOrientation(mHorizontal);
        mListView.setAdapter(mAdapter);
        ViewGroup.LayoutParams listLayoutParams =  mListView.getLayoutParams();
        WindowManager wm = (WindowManager) YoApplicationContext.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // The list gets the full display width in pixels, read from the default display through
        // the application context.
        listLayoutParams.width = dm.widthPixels;
    }

    @Override
    public void onClick(int item_id) {
        if(mCallback != null){
            // The event name and item id reach the callback before the dialog closes.
            mCallback.invoke("onItemClick",item_id);
        }
        // Dismisses the dialog whether or not a callback is set.
        dismiss();
    }

    public void setOnItemCallback(CppCommonCallback cb){
        mCallback = cb;
    }
}
