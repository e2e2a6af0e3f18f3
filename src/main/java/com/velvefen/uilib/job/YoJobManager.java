/*
 * Lazily created manager that initializes the job library on first use and maps job tags to native
 * callbacks. addJob records a callback and registers a YoJobCreator for the tag, and scheduleJob
 * requests periodic runs. When YoJob runs, doRunJob looks up the tag and invokes its callback with
 * "onRunJob". A tag must go through addJob for its runs to reach a callback; runs for unknown tags
 * are logged and dropped.
 */
package com.velvefen.uilib.job;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.facebook.proguard.annotations.DoNotStrip;
import com.velvefen.uilib.events.CppCommonCallback;
import com.velvefen.uilib.services.YoHibernateDetect;
import com.velvefen.uilib.utils.YoApplicationContext;
import com.velvefen.uilib.utils.YoLog;

import java.util.HashMap;
import java.util.Map;

@DoNotStrip
public class YoJobManager {
    private static final String     TAG = "YoJobManager";
    private static YoJobManager     mYoJobManager = null;
    private Map<String, CppCommonCallback> mJobList = new HashMap<>();
    /**
     * Counts every doRunJob call across all tags, including unknown ones, because the increment
     * comes before the lookup.
     */
    private static      int                 sJobRunCount = 0;

    public YoJobManager() {
        JobManager.create(YoApplicationContext.getContext());
    }

    @Override
    protected void finalize() throws Throwable {
        YoLog.d(TAG, "YoJobManager Free...");
        super.finalize();
    }

    public static YoJobManager getInstance() {
        if (mYoJobManager == null) {
            mYoJobManager = new YoJobManager();
        }
        return mYoJobManager;
    }

    @DoNotStrip
    public void addJob(String tag, CppCommonCallback cb){
        mJobList.put(tag, cb);
        JobManager.instance().addJobCreator(new YoJobCreator(tag));
    }

    @DoNotStrip
    public void scheduleJob(String tag, int interval){
        // The interval is in milliseconds, and anything below 900000 (15 minutes) is raised to it.
        if(interval < 900000){
            interval = 900000;
        }

        YoLog.d(TAG, "scheduleJob:" + tag + " interval:" + interval);

        new JobRequest.Builder(tag)
                .setPeriodic(interval)
                .setUpdateCurrent(true)
                .setTransientExtras(null)
                .build()
                .schedule();
    }

    public void doRunJob(String tag){
        YoHibernateDetect.nice();
        sJobRunCount++;
        if(!mJobList.containsKey(tag)){
            YoLog.e(TAG, "No such job:" + tag);
            return ;
        }

        YoLog.d(TAG, "doRunJob:" + tag + " sJobRunCount=" + sJobRunCount);

        if(sJobRunCount > 1){
            YoLog.d(TAG, "Job work fine...");
        }

        CppCommonCallback cb = mJobList.get(tag);
        if(cb != null){
           cb.invoke("onRunJob");
        }
    }
}
