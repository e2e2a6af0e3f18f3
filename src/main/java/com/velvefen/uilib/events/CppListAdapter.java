/*
 * Adapts sectioned data, supplied by native methods, to a flat list adapter. mIndexInfo maps each
 * flat position to a section and row, with row -1 marking a section header. Positional methods
 * look up that entry and call the matching native group or child method. The map is rebuilt only
 * in notifyDataSetChanged, so native data must be updated before that call, and counts stay at
 * zero until it first runs.
 */
package com.velvefen.uilib.events;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.jni.HybridData;
import com.facebook.proguard.annotations.DoNotStrip;
import com.velvefen.uilib.controls.YoIndexPath;
import com.velvefen.uilib.controls.YoListAdapterBase;

import java.util.ArrayList;
import java.util.List;

@DoNotStrip
public class CppListAdapter extends BaseAdapter implements YoListAdapterBase {

    private static final String TAG = "CppListAdapter";

    @DoNotStrip
    private final HybridData mHybridData;

    /**
     * Filled only by __rebuildIndex; each entry is a section and row pair.
     */
    private List<YoIndexPath> mIndexInfo = new ArrayList<>(); // save index path info

    // supports section-row convert table
    public YoIndexPath convertPosition(int position) {
        // Negative positions give (-1, -1) and position 0 gives (0, 0) while the index is empty;
        // other positions must be below getCount.
        return position < 0 ? new YoIndexPath(-1, -1) :
                position == 0 && mIndexInfo.isEmpty() ? new YoIndexPath(0, 0) : mIndexInfo.get(position);
    }

    @Override
    public int getCount() {
        return mIndexInfo.size();
    }

    @Override
    public Object getItem(int position) {
        YoIndexPath ip = mIndexInfo.get(position);
        return ip.row == -1 ? this.getGroup2(ip.section) : this.getChild2(ip.section, ip.row);
    }

    @Override
    public long getItemId(int position) {
        YoIndexPath ip = mIndexInfo.get(position);
        return ip.row == -1 ? this.getGroupId2(ip.section) : this.getChildId2(ip.section, ip.row);
    }

    @Override
    public boolean hasStableIds() {
        // Ids come from getGroupId2 and getChildId2, so those must stay fixed per item across
        // rebuilds for this to hold.
        return true;
    }

    @Override
    public void notifyDataSetChanged() {
        // The index is rebuilt before super notifies observers, so the list reads the new count
        // and positions.
        __rebuildIndex();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        YoIndexPath ip = mIndexInfo.get(position);
        return getItemViewType2(ip.section, ip.row);
    }

    @Override
    public int getViewTypeCount() {
        return getViewTypeCount2();
    }

    private void __rebuildIndex() {
        mIndexInfo.clear();
        
        int nSection = getGroupCount2();
        // No sections leave the index empty, and getCount returns 0.
        if (nSection == 0) return;

        // Example: two sections with header heights 10 and 0, holding 2 and 1 children, give
        // positions (0,-1), (0,0), (0,1) and (1,0), so getCount is 4.
        for (int i = 0; i < nSection; ++i) {

            // a section header is listed only when it has a height
            int headerHeight = getHeight2(i, -1);
            if (headerHeight > 0) mIndexInfo.add(new YoIndexPath(i, -1));

            int n = getChildrenCount2(i);
            for (int j = 0; j < n; ++j) {
                mIndexInfo.add(new YoIndexPath(i, j));
            }
        }

        Log.d(TAG, "__rebuildIndex: ");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        YoIndexPath ip = mIndexInfo.get(position);
        View v;
        if (ip.row == -1) {
            // Headers are always drawn as expanded, and children never as the last child.
            v = getGroupView2(ip.section, true, convertView, parent);
        } else {
            v = getChildView2(ip.section, ip.row, false, convertView, parent);
        }

        return v;
    }

    /**
     * A linear search that returns the first matching flat position, or -1 when the pair is not in
     * the index.
     */
    public int convertIndexPath(YoIndexPath ip) {
        for (int i = 0; i < mIndexInfo.size(); ++i) {
            if (mIndexInfo.get(i).isEqualIp(ip)) {
                return i;
            }
        }

        return -1;
    }

    public native Object getChild2(int groupPosition, int childPosition);

    public native long getChildId2(int groupPosition, int childPosition);

    public native View getChildView2(int groupPosition, final int childPosition, boolean isLastChild, View convertView, View parent);

    public native int getChildrenCount2(int groupPosition);

    public native Object getGroup2(int groupPosition);

    public native int getGroupCount2();

    public native long getGroupId2(int groupPosition);

    public native View getGroupView2(int groupPosition, boolean isExpanded, View convertView, View parent);

    /**
     * __rebuildIndex passes -1 as the second argument to ask for a section's header height.
     */
    public native int getHeight2(int groupPosition, int isHeader);

    public native int getViewTypeCount2();

    public native int getItemViewType2(int groupPosition, int childPosition);

    private CppListAdapter(HybridData hybridData) { mHybridData = hybridData; }
}
