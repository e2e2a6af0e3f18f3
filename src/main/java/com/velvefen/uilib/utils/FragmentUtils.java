/*
 * Keeps a process-wide registry of UIFragment instances through weak references, so registering
 * never keeps a fragment alive. Entries are appended on push, remove drops the first entry whose
 * referent is the given fragment, and dump joins the toString of every fragment still reachable.
 */
package com.velvefen.uilib.utils;

import com.velvefen.uilib.UIFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FragmentUtils {
    public static List<WeakReference<UIFragment>> mFragList = new ArrayList<>();

    public static void push(UIFragment f) {
        mFragList.add(new WeakReference(f));
    }

    public static void remove(UIFragment f) {
        for (int i = 0; i < mFragList.size(); i++){
            // Identity comparison; a cleared entry returns null and so never matches a non-null
            // fragment.
            if (mFragList.get(i).get() == f) {
                mFragList.remove(i);
                break;
            }
        }
    }
    public static String dump() {
        String ret = "";
        for (int i =0 ; i < mFragList.size(); i++) {
            UIFragment f = mFragList.get(i).get();
            if (f != null)
                ret += f.toString();
        }
        return ret;
    }
}
