/*
 * Queues fragment add and remove records in call order while a pending flag is set. Once the flag
 * is cleared, execute closes each fragment recorded by pushRemove and ignores those recorded by
 * pushAdd. The flag and the list are independent, so callers clear the list themselves after
 * executing.
 */
package com.velvefen.uilib.utils;

import com.velvefen.uilib.UIFragment;

import java.util.ArrayList;

public class FragmentPendingList {

    private boolean mNeedPendingFragment = false;
    /**
     * One queued record: bAdded is true from pushAdd and false from pushRemove.
     */
    private static class PendingItem {
        UIFragment fragment;
        boolean bAdded;
    }

    private ArrayList<PendingItem> mList = new ArrayList<>();

    public boolean isPending() {
        return mNeedPendingFragment;
    }

    public void needPending(boolean pending) {
        mNeedPendingFragment = pending;
    }

    public boolean isEmpty() {
        return mList.isEmpty();
    }

    /**
     * Throws while the flag is set, so needPending(false) must come first; the list is left intact
     * for clear.
     */
    public void execute() {
        if (mNeedPendingFragment)
            throw new RuntimeException("pending can not execute");

        for (PendingItem p : mList) {
            if (!p.bAdded)
                p.fragment.close();
        }
    }

    public void clear() {
        mList.clear();
    }

    public void pushAdd(UIFragment f) {
        PendingItem p = new PendingItem();
        p.fragment = f;
        p.bAdded = true;
        mList.add(p);
    }

    public void pushRemove(UIFragment f) {
        PendingItem p = new PendingItem();
        p.fragment = f;
        p.bAdded = false;
        mList.add(p);
    }
}
