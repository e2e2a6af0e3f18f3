/*
 * Keeps activity-result callbacks, each with the set of request codes it accepts. A result is
 * routed to the first registered callback that accepts its code. Callbacks are matched by
 * identity, so registering the same callback again merges the new codes into its existing set.
 */
package com.velvefen.uilib.helper;

import android.content.Intent;

import com.velvefen.uilib.IOnActivityResultCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class YoActivityResultCallbackManager {
    private static class CallbackItem {
        IOnActivityResultCallback callback;
        Set<Integer> requestCode;
    }

    private ArrayList<CallbackItem> mCallbackList = new ArrayList<>();

    public void addOnActivityResultCallback(int[] requestCode, IOnActivityResultCallback cb) {
        CallbackItem found = null;
        for (CallbackItem item : mCallbackList) {
            if (item.callback == cb) {
                found = item;
                break;
            }
        }

        if (found == null) {
            found = new CallbackItem();
            found.callback = cb;
            found.requestCode = new HashSet<Integer>();
            mCallbackList.add(found);
        }

        // Codes already in the set are skipped, so repeated registration adds no duplicates.
        for (int code : requestCode) {
            if (!found.requestCode.contains(code))
                found.requestCode.add(code);
        }
    }

    public void removeOnActivityResultCallback(IOnActivityResultCallback cb) {
        for (int i = 0; i < mCallbackList.size(); i++) {
            if (mCallbackList.get(i).callback == cb) {
                // Drops the callback together with all its codes; one entry per callback means the
                // loop can stop here.
                mCallbackList.remove(i);
                break;
            }
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatch stops at the first match in registration order; false tells the caller no
        // callback took the result.
        for (CallbackItem item : mCallbackList) {
            if (item.requestCode.contains(requestCode)) {
                item.callback.onActivityResult(requestCode, resultCode, data);
                return true;
            }
        }

        return false;
    }
}
