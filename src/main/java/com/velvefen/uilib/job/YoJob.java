/*
 * Runs when the job library fires a job: it hands the job's tag, or an empty string if params is
 * null, to YoJobManager.doRunJob and always reports success.
 */
package com.velvefen.uilib.job;

import android.support.annotation.NonNull;

import com.evernote.android.job.Job;
import com.velvefen.uilib.utils.YoLog;

public class YoJob extends Job {
    public static final  String			    TAG = "YoJob";

    @NonNull
    @Override
    protected Result onRunJob(Job.Params params) {
        YoLog.d(TAG, "onRunJob:" + params);
        String tag = "";
        if(params != null){
            tag = params.getTag();
        }
        YoJobManager.getInstance().doRunJob(tag);
        return Result.SUCCESS;
    }
}
