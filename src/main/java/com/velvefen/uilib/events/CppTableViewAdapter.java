/*
 * Maps the flat positions a RecyclerView asks about to section/row index paths, and maps index
 * paths back to positions. Section counts, header heights, item views, binding, view types and ids
 * all come from native methods behind the HybridData handle. notifyDataSetChangedEx rebuilds
 * mIndexInfo from the native counts before telling the view to refresh, and every position-based
 * override reads that index through convertPosition. A section whose header height is zero or less
 * is hidden and contributes only its rows. A visible section adds one header position, with row
 * -1, ahead of its rows.
 */
package com.velvefen.uilib.events;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.jni.HybridData;
import com.facebook.proguard.annotations.DoNotStrip;
import com.velvefen.uilib.controls.YoIndexPath;
import com.velvefen.uilib.controls.tv.IIndexPathConvert;
import com.velvefen.uilib.controls.tv.YoTableViewBaseAdapter;
import com.velvefen.uilib.controls.tv.YoTableViewViewHolder;
import com.velvefen.uilib.utils.YoLog;

import java.util.ArrayList;
import java.util.List;

public class CppTableViewAdapter extends YoTableViewBaseAdapter implements IIndexPathConvert {
    /**
     * Holds one section's first flat position, the index paths of its rows, and whether its header
     * is hidden.
     */
    private static class SectionInfo {
        int                     mPosition;
        List<YoIndexPath>       mList = new ArrayList<>();
        boolean                 mHidden;
        YoIndexPath sectionIp;

        SectionInfo(int index, int position) {
            mPosition = position;
            mHidden = false;
            sectionIp = new YoIndexPath(index, -1);
        }

        void setHidden(boolean bHidden) {
            mHidden = bHidden;
        }

        void add(YoIndexPath ip) {
            mList.add(ip);
        }

        int             startPosition() {
            return mPosition;
        }

        // A visible section header occupies the first position of the section.
        int             getPosition(int row){
            // For a visible section starting at 5, row -1 gives 5 and row 0 gives 6; if the
            // section is hidden, row 0 gives 5, and row -1 still returns the start.
            return row == -1 ? mPosition : mHidden ? mPosition + row : mPosition + row + 1;
        }

        int             getCount() {
            int size = mList.size();
            return size + (mHidden ? 0 : 1);
        }

        public YoIndexPath sectionIp() {
            return sectionIp;
        }
    }
    /**
     * Kept in section order, and each entry's start equals the sum of the counts before it; only
     * __rebuildIndex fills it.
     */
    private List<SectionInfo>   mIndexInfo = new ArrayList<>();

    @DoNotStrip
    private final HybridData mHybridData;
    private static final String TAG = "CppTableViewAdapter";
    private CppTableViewAdapter(HybridData hybridData) {
        mHybridData = hybridData;
    }

    @Override
    public void notifyDataSetChangedEx(){
        __rebuildIndex();
        notifyDataSetChanged();
    }

    @Override
    public YoIndexPath convertPosition(int position) {
        // Negative positions map to (-1,-1).
        if(position < 0){
            return new YoIndexPath(-1,-1);
        }

        // With an empty index, position 0 still maps to section 0, row 0.
        if(position == 0 && mIndexInfo.isEmpty()){
            return new YoIndexPath(0,0);
        }

        int nSectionIndex = -1;
        // Linear scan for the section whose range [start, start + count) contains the position.
        for(int i=0; i< mIndexInfo.size(); i++) {
            SectionInfo pSection = mIndexInfo.get(i);

            if(pSection.startPosition() <= position &&
                    pSection.startPosition() + pSection.getCount() > position){
                nSectionIndex = i;
                break;
            }
        }

        // A position past the last section maps to (-1,-1).
        if(nSectionIndex == -1){
            return new YoIndexPath(-1,-1);
        }
        SectionInfo pSection = mIndexInfo.get(nSectionIndex);
        // For a visible section starting at 5, position 5 gives -1, which is the header, and
        // position 7 gives mList[1]; if the section is hidden, position 7 gives mList[2].
        int nNewIndex = position - pSection.startPosition() + (pSection.mHidden ? 0 : -1);

        return nNewIndex == -1 ? pSection.sectionIp() : pSection.mList.get(nNewIndex);
    }

    @Override
    public int indexPathToPosition(YoIndexPath ip){
        // ip.section must fall within the rebuilt index, and a row of -1 gives the header
        // position.
        int nSectionIndex = ip.section;
        SectionInfo pSection = mIndexInfo.get(nSectionIndex);
        return pSection.getPosition(ip.row);
    }

    public native int getGroupCount2();

    public native int getChildrenCount2(int section);

    private void __rebuildIndex(){
        // Cleared first, so a native group count of zero leaves getItemCount at zero.
        mIndexInfo.clear();

        int nSection = getGroupCount2();
        if(nSection == 0)
            return ;
        int nPosition = 0;
        for(int i=0; i<nSection; i++){
            SectionInfo pSection = new SectionInfo(i, nPosition);
            mIndexInfo.add(pSection);
            // Visibility comes from the native header height; see __isGroupVisible.
            pSection.setHidden(!__isGroupVisible(i));

            int childCount = getChildrenCount2(i);
            for (int j=0; j<childCount; j++){
                pSection.add(new YoIndexPath(i, j));
            }

            // For example, a visible section 0 with 3 rows takes positions 0 to 3, so section 1
            // starts at 4.
            nPosition += pSection.getCount();
        }
        YoLog.d(TAG, "__rebuildIndex finish ");
    }

    public native View createItemView2(int i);

    @Override
    @NonNull
    public YoTableViewViewHolder                    onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // viewType is the value getItemViewType got from native code for the position's index
        // path.
        View view = createItemView2(viewType);
        return internalCreateViewHolder(view);
    }

    public native void bindView2(View view, int section, int row);

    @Override
    public void                                     onBindViewHolder(YoTableViewViewHolder commonViewHolder, int position){
        YoIndexPath ip = convertPosition(position);
        // Native code fills the content view first, then the holder records the section and row.
        bindView2(commonViewHolder.getContentView(), ip.section, ip.row);
        commonViewHolder.internalBindViewHolder(ip.section, ip.row);
    }

    public native int getItemViewType2(int section, int row);

    @Override
    public int getItemViewType(int position){
        YoIndexPath ip = convertPosition(position);
        return getItemViewType2(ip.section, ip.row);
    }

    public native long getItemId2(int section, int row);

    @Override
    public long getItemId(int position) {
        YoIndexPath ip = convertPosition(position);
        return getItemId2(ip.section, ip.row);
    }

    public native int getItemHeight2(int section, int row);

    @Override
    public int getItemCount() {
        int nCount = 0;
        for(SectionInfo pInfo : mIndexInfo){
            nCount += pInfo.getCount();
        }
        return nCount;
    }

    public native void viewRecycled2(int viewType, View view);

    @Override
    public void onViewRecycled(@NonNull YoTableViewViewHolder holder){
        super.onViewRecycled(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull YoTableViewViewHolder holder){
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView){
        super.onDetachedFromRecyclerView(recyclerView);
    }

    private boolean __isGroupVisible(int section_index) {
        // A row of -1 asks native code for the section header's height.
        int h = getItemHeight2(section_index, -1);
        return h > 0;
    }
}
