/*
 * Adapter that wraps another table adapter to add an edit checkbox to each row and to track which
 * rows are checked. View creation, binding, view types, ids and counts are forwarded to the inner
 * adapter, and each inner holder is wrapped in an edit holder that carries the checkbox. Checked
 * state lives in a sparse array keyed by adapter position. A user click updates that array and
 * then notifies the host listener, while selectIndex updates it without notifying anyone.
 * Conversion between positions and index paths is handed to the inner adapter when it implements
 * the conversion interface.
 */
package com.velvefen.uilib.controls.tv;

import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.velvefen.uilib.controls.IAdapterSelectedChanged;
import com.velvefen.uilib.controls.YoIndexPath;
import com.velvefen.uilib.events.CppTableViewAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class YoTableViewEditAdapter extends YoTableViewBaseAdapter
        implements IIndexPathConvert
{
    private YoTableViewBaseAdapter mInternalAdapter;
    /**
     * Stores only checked positions, each mapped to true; unchecking deletes the key instead of
     * storing false.
     */
    private SparseBooleanArray mCheckedList = new SparseBooleanArray();

    private IAdapterSelectedChanged mSelectedChanged;

    public YoTableViewEditAdapter(CppTableViewAdapter adapter)
    {
        mInternalAdapter = adapter;
    }

    @Override
    public YoTableViewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inner adapter builds and owns the real row; the wrapper only adds the checkbox
        // around that row's view.
        YoTableViewViewHolder vh = mInternalAdapter.onCreateViewHolder(parent, viewType);
        YoTableViewEditViewHolder ret = new YoTableViewEditViewHolder(vh);

        // The listener reaches the holder only weakly and ignores events once the holder has been
        // collected.
        final WeakReference<YoTableViewEditViewHolder> ref = new WeakReference<>(ret);
        ret.setCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                YoTableViewEditViewHolder vh = ref.get();
                if (vh != null) {
                    __onChecked(vh, isChecked);
                }
            }
        });
        return ret;
    }

    @Override
    public void onBindViewHolder(YoTableViewViewHolder holder, int position) {
        YoTableViewEditViewHolder h = (YoTableViewEditViewHolder) holder;
        // The inner holder is bound first, at the same position, because both adapters share one
        // list of positions.
        mInternalAdapter.onBindViewHolder(h.viewHolder(), position);
        YoIndexPath ip = convertPosition(position);
        // Rows whose index path has row -1 get no checkbox.
        h.setEdit(ip.row != -1);
        boolean bChecked = __isItemChecked(position);
        // Holders are recycled, so the box is reset on every bind; otherwise it would keep the
        // checked state of whichever row the holder showed before.
        h.setCheckedByCode(bChecked);
    }

    @Override
    public void onBindViewHolder(YoTableViewViewHolder holder, int position, List<Object> payloads) {
        // The base implementation calls the two-argument bind, so payloads are ignored and the row
        // is fully rebound.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemViewType(int position) {
        return mInternalAdapter.getItemViewType(position);
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the inner adapter, and they must stay stable because the base constructor
        // turned stable ids on.
        return mInternalAdapter.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return mInternalAdapter.getItemCount();
    }

    @Override
    public void onViewRecycled(YoTableViewViewHolder holder) {
        super.onViewRecycled(holder);
        // The wrapper holder itself, not the inner one, is passed on.
        mInternalAdapter.onViewRecycled(holder);
    }

    @Override
    public boolean onFailedToRecycleView(YoTableViewViewHolder holder) {
        super.onFailedToRecycleView(holder);
        // The base result is discarded; only the inner adapter's answer is returned.
        return mInternalAdapter.onFailedToRecycleView(holder);
    }

    @Override
    public void onViewAttachedToWindow(YoTableViewViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(YoTableViewViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    private boolean __isItemChecked(int position) {
        return mCheckedList.get(position);
    }

    private void __onChecked(YoTableViewEditViewHolder vh, boolean isChecked)
    {
        // The position is taken when the box changes, so it names the row this holder shows at
        // that moment.
        int index = vh.getAdapterPosition();
        if (isChecked) {
            mCheckedList.put(index, true);
        } else {
            mCheckedList.delete(index);
        }
        // Runs on both check and uncheck.
        __tellHost();
    }

    @Override
    public void notifyDataSetChangedEx() {
        if (mInternalAdapter != null) {
            // The inner adapter refreshes first, then this adapter notifies its own observers so
            // that every row, checkbox included, rebinds.
            mInternalAdapter.notifyDataSetChangedEx();
        }
        notifyDataSetChanged();
    }

    public ArrayList<YoIndexPath> getSelectedIndexList(){
        ArrayList<YoIndexPath> arr = new ArrayList<>();
        int nCount = mCheckedList.size();
        // The keys of a SparseBooleanArray are kept in ascending order, so the result follows row
        // order: checked positions 5 and 2 give the path for 2 and then the path for 5.
        for (int i = 0; i < nCount; i++) {
            if (mCheckedList.valueAt(i)) {
                int position = mCheckedList.keyAt(i);
                YoIndexPath ip = convertPosition(position);
                // Positions the inner adapter cannot convert are left out of the list.
                if (ip != null) {
                    arr.add(ip);
                }
            }
        }
        return arr;
    }

    @Override
    public YoIndexPath convertPosition(int position) {
        // Returns null when the inner adapter does not implement the conversion interface;
        // indexPathToPosition returns -1 in that case.
        return (mInternalAdapter != null && mInternalAdapter instanceof IIndexPathConvert) ? ((IIndexPathConvert) mInternalAdapter).convertPosition(position) : null;
    }

    @Override
    public int indexPathToPosition(YoIndexPath ip) {
        return (mInternalAdapter != null && mInternalAdapter instanceof IIndexPathConvert) ? ((IIndexPathConvert) mInternalAdapter).indexPathToPosition(ip) : -1;
    }

    public void selectIndex(YoIndexPath ip, boolean bChecked) {
        int position = indexPathToPosition(ip);
        // A path that maps to -1 is ignored. The change is not pushed to the view or the host
        // listener; the box shows the new state at its next bind.
        if (position != -1) {
            if (bChecked) {
                mCheckedList.put(position, true);
            } else {
                mCheckedList.delete(position);
            }
        }
    }

    public void setAdapterSelectedChanged(IAdapterSelectedChanged c) {
        mSelectedChanged = c;
    }

    private void __tellHost() {
        // Needs a listener set through setAdapterSelectedChanged before the first check made by
        // the user.
        mSelectedChanged.doSelectChanged();
    }
}
