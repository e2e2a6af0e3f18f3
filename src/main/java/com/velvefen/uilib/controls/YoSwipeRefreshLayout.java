/*
 * A SwipeRefreshLayout that reports each pull-to-refresh gesture to a callback under the name
 * "OnRefreshListener".
 */
package com.velvefen.uilib.controls;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;

import com.facebook.proguard.annotations.DoNotStrip;
import com.velvefen.uilib.events.CppCommonCallback;

@DoNotStrip
public class YoSwipeRefreshLayout extends SwipeRefreshLayout {
    public YoSwipeRefreshLayout(Context context) {
        super(context);
    }

    @DoNotStrip
    public void setOnRefreshCallback(final CppCommonCallback cb){
        // Replaces any earlier listener. A null callback still installs a listener, one that
        // ignores refreshes.
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(cb != null){
                    cb.invoke("OnRefreshListener");
                }
            }
        });
    }

}
