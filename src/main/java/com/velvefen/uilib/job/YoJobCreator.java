/*
 * Job creator bound to one tag: it returns a new YoJob only when asked for exactly that tag and
 * returns null for any other tag.
 */
package com.velvefen.uilib.job;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;
import com.velvefen.uilib.utils.YoLog;

public class YoJobCreator implements JobCreator {
    private static final String			    TAG = "YoJobCreator";
    private String                          mTagName;

    public YoJobCreator(String name){
        mTagName = name;
    }

    @Override
    public Job create(String tag){
        if(tag.equals(mTagName)){
            YoLog.d(TAG, "you create job:" + mTagName);
            return new YoJob();
        }
        return null;
    }
}
