/*
 * Sets up the process-wide application object: in the main process it sets the shared context,
 * starts foreground detection, optionally starts crash reporting, loads the native libraries and
 * creates the native peer. It then forwards foreground, background, low-memory and terminate
 * events to native code by name. It serves native code with private folder paths and folder
 * creation under the data, cache and files roots, plus network, badge, preview and ringtone
 * helpers. The push framework is started in every process, after the rest of setup.
 */
package com.velvefen.uilib;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.facebook.proguard.annotations.DoNotStrip;
import com.tencent.bugly.crashreport.CrashReport;
import com.velvefen.app.R;
import com.velvefen.uilib.controls.YoViewCache;
import com.velvefen.uilib.push.YoPushNotification;
import com.velvefen.uilib.push.YoPushUtility;
import com.velvefen.uilib.utils.AppUtils;
import com.velvefen.uilib.utils.NativeJson;
import com.velvefen.uilib.utils.RuntimeUtils;
import com.velvefen.uilib.utils.YoAppBadger;
import com.velvefen.uilib.utils.YoApplicationContext;
import com.velvefen.uilib.utils.YoFileOpen;
import com.velvefen.uilib.utils.YoForegroundDetector;
import com.velvefen.uilib.utils.YoLog;

import java.io.File;
import java.util.HashMap;

public class UIApplication extends Application {
    private final static String TAG = "UIApplication";

    /**
     * Kept by DoNotStrip so it survives code shrinking; Java code here never reads or writes it
     * after the initial 0.
     */
    @DoNotStrip // used in C++
            private long mInstance = 0;

    /**
     * Static so getApplication works without a Context; it stays null until onCreate runs.
     */
    private static Application app = null;

    public static Application getApplication() {
        return app;
    }

    @Override
    public void onCreate() {
        // Assigned before super.onCreate so anything reached during startup can already read
        // getApplication.
        app = this;
        super.onCreate();

        // The channel process skips all UI and native setup, including the ringtone table, so in
        // that process getRingtoneId returns -1 for every name.
        if (! YoPushUtility.isChannelProcess()) {
            YoApplicationContext.setContext(getApplicationContext());

            // The following line triggers the initialization of YoForegroundDetector
            new YoForegroundDetector(UIApplication.this);

            YoLog.d(TAG, "onCreate");
            YoSystemLib.doWhenAppInit();
            if(RuntimeUtils.enabledBugly()) {
                CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
                CrashReport.setAppChannel(getApplicationContext(), "meizu");
            }

            // The libraries must be loaded before createNative, because a native method called
            // before its library is loaded fails with UnsatisfiedLinkError.
            if (!YoSystemLib.isLoaded())  {
                YoSystemLib.loadAll(UIApplication.this);
            }
            // Passed null, so the native peer is created with no JSON settings.
            createNative(null);

            YoForegroundDetector.getInstance().addListener(new YoForegroundDetector.Listener() {
                public void onBecameForeground() {
                    __fireEvent("onBecameForeground");
                }
                public void onBecameBackground() {
                    __fireEvent("onBecameBackground");
                }
            });

            // register all ringtones
            initRingtoneMapping();
        }

        // Any exception from push setup is logged and swallowed so application startup still
        // completes.
        try {
            YoPushNotification.initFramework();
        } catch (Exception ex) {
            YoLog.e(TAG, ex);
        }

    }

    private void __fireEvent(String event) {
        fireEventNative(event);
    }

    @Override
    public void onTerminate() {
        YoLog.e(TAG, "onTerminate");
        // Native code hears onTerminate before the framework does, and then killSelf ends the
        // process.
        fireEventNative("onTerminate");
        super.onTerminate();
        AppUtils.killSelf();
    }

    @Override
    public void onLowMemory() {
        YoLog.d(TAG, "onLowMemory");
        // Native code is told first, then the view cache is asked to shed memory.
        fireEventNative("onLowMemory");
        YoViewCache.getInstance().doWhenLowMemory();
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        // Only logs; the trim level is not passed to native code or the view cache.
        YoLog.d(TAG, "onTrimMemory");
        super.onTrimMemory(level);
    }

    @Override
    protected void finalize() throws Throwable {
        YoLog.d(TAG, "finalize");
        // Releases the native peer made by createNative when this object is collected.
        freeNative();
        super.finalize();
    }

    /**
     * Returns null if reflection on nativeLibraryDir fails. Older SDK levels build the path by
     * hand instead.
     */
    public String getLibraryDirectory() {
        Context context = getApplicationContext();
        String soLibPath = null;
        int sdk_level = Build.VERSION.SDK_INT;
        if (sdk_level >= Build.VERSION_CODES.GINGERBREAD) {
            try {
                // Reads the public nativeLibraryDir field by reflection; any failure is printed
                // and leaves soLibPath null.
                java.lang.reflect.Field field = ApplicationInfo.class.getField("nativeLibraryDir");
                soLibPath = (String) field.get(context.getApplicationInfo());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (sdk_level >= Build.VERSION_CODES.DONUT) {
                // For example, with dataDir "/data/data/pkg" this gives "/data/data/pkg/lib".
                soLibPath = context.getApplicationInfo().dataDir + "/lib";
            } else {
                soLibPath = "/data/data/" + context.getPackageName() + "/lib";
            }
        }

        return soLibPath;
    }

    public DisplayMetrics getDisplayMetrics() {
        Context context = getApplicationContext();
        return context.getResources().getDisplayMetrics();
    }

    @DoNotStrip
    public String getCacheFolder() {
        // The "temp" folder is created on first call; the mkdir result is not checked, so the path
        // is returned even if creation failed.
        File folder = new File(getCacheDir(), "temp");
        if (folder.exists()) {
            return folder.getAbsolutePath();
        } else {
            folder.mkdir();
            return folder.getAbsolutePath();
        }
    }

    @DoNotStrip
    public String getFilesFolder() {
        return getFilesDir().getAbsolutePath();
    }

    @DoNotStrip
    public String getDataFolder() {
        // getDir creates the "data" folder if it is missing, which is why callers can rely on it
        // existing.
        File dir = super.getDir("data", Context.MODE_PRIVATE);
        return dir.getAbsolutePath();
    }

    @DoNotStrip
    public String getResFolder() {
        File dir = getDir("res", Context.MODE_PRIVATE);
        return dir.getAbsolutePath();
    }

    /**
     * Runs "chmod 775" on the path in a child process; it returns true only when that process
     * exits with status 0, and false on any exception.
     */
    private boolean __modify(String filename) {
        try {
            Process p = Runtime.getRuntime().exec("chmod 775 " + filename);
            int status = p.waitFor();
            if (status == 0) {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Walks the slash-separated name one segment at a time, reusing folders that exist and
     * creating missing ones, each created one then chmodded. For example, "a/b" under a parent
     * with neither present creates parent/a, then parent/a/b, and returns the second path. An
     * empty name gives an empty array and so null.
     */
    public String createPrivateSubFolder(File parent_folder, String name) {
        String[] arr = TextUtils.split(name, "/");
        if (arr.length == 0) {
            return null;
        }

        File tmp = parent_folder;
        for (int i = 0; i < arr.length; ++i) {
            File mySubDir = new File(tmp, arr[i]);
            if (!mySubDir.exists()) {
                boolean created = mySubDir.mkdir();
                if (!created) {
                    // A failed mkdir returns null at once, and any folders made for earlier
                    // segments are left in place.
                    return null;
                } else {
                    boolean chmodOk = __modify(mySubDir.getAbsolutePath());
                    if (!chmodOk) {
                        // A failed chmod only logs; the folder is still used as the next parent.
                        YoLog.d("createPrivateSubFolder", " Failed");
                    }
                }
            }
            tmp = mySubDir;
        }
        return tmp.getAbsolutePath();
    }

    public String createDataSubFolder(String name) {
        File data_folder = getDir("data", Context.MODE_PRIVATE);
        return createPrivateSubFolder(data_folder, name);
    }

    /**
     * Tries the data, cache and files roots in that order, strips the matching root and creates
     * the rest beneath it. For a path equal to the data folder plus "/x/y", the remainder "/x/y"
     * is created under data. The result of folder creation is ignored, so true means only that the
     * path is under a supported root.
     */
    @DoNotStrip
    public boolean checkFolder(String full_path) {
        String comp_folder = getDataFolder();
        if (full_path.startsWith(comp_folder)) {
            String sub_folder = full_path.substring(comp_folder.length());
            createDataSubFolder(sub_folder);
            return true;
        }
        // Calling getCacheFolder here also creates the "temp" folder if it is missing.
        comp_folder = getCacheFolder();
        if (full_path.startsWith(comp_folder)) {
            File cacheDir = new File(comp_folder);
            String sub_folder = full_path.substring(comp_folder.length());
            createPrivateSubFolder(cacheDir, sub_folder);
            return true;
        }
        File dest_dir = getFilesDir();
        comp_folder = dest_dir.getAbsolutePath();
        if (full_path.startsWith(comp_folder)) {
            String sub_folder = full_path.substring(comp_folder.length());
            createPrivateSubFolder(dest_dir, sub_folder);
            return true;
        } else {
            YoLog.e("UIApplication", "Only Support create folder in  data, cache, files folder");
            return false;
        }
    }

    public boolean isInternetConnected() {
        // Starts as true, so if the service lookup throws, the method still reports connected; a
        // null active network gives false.
        boolean available = true;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
            available = (connectivityManager.getActiveNetworkInfo() != null)
                    ? connectivityManager.getActiveNetworkInfo().isAvailable() : false;
        } catch (Exception ex) {
            YoLog.e(TAG, ex);
        }
        return available;
    }

    @DoNotStrip
    void setAppBadge(int count) {
        YoAppBadger.setBadgeCount(count);
    }

    @DoNotStrip
    public boolean canPreview(String ext) {
        // YoFileOpen.canPreview takes a file name, so the bare extension is turned into one: "pdf"
        // becomes "1.pdf".
        return YoFileOpen.canPreview("1." + ext);
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////

    private static HashMap<String, Integer> m_ringtoneMapping = new HashMap<String, Integer>();

    /**
     * A name not in the map falls back to the default notification sound; a known name is played
     * from an android.resource URI built from the package name and the raw id. A null Ringtone is
     * skipped, and sound plays on the system stream.
     */
    public void playRingtone(String filename) {
        Ringtone ringtone = null;
        int id = getRingtoneId(filename);
        if (id == -1) {
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            ringtone = RingtoneManager.getRingtone(this, soundUri);
        } else {
            String str_uri = "android.resource://" + getPackageName() + "/" + id;
            Uri soundUri = Uri.parse(str_uri);
            ringtone = RingtoneManager.getRingtone(this, soundUri);
        }
        if (ringtone != null) {
            ringtone.setStreamType(AudioManager.STREAM_SYSTEM);
            ringtone.play();
        }
    }

    /**
     * Returns -1 as the not-found value, which playRingtone checks for.
     */
    public static int getRingtoneId(String filename) {
        if (!m_ringtoneMapping.containsKey(filename)) {
            return -1;
        } else {
            return m_ringtoneMapping.get(filename).intValue();
        }
    }

    private static void initRingtoneMapping() {
        m_ringtoneMapping.put("MSN", R.raw.msn);
        m_ringtoneMapping.put("MOMO", R.raw.momo);
        m_ringtoneMapping.put("YYIN", R.raw.yyin);
        m_ringtoneMapping.put("KAKAO", R.raw.kakao);
        m_ringtoneMapping.put("Windows", R.raw.windows);
        m_ringtoneMapping.put("Facebook", R.raw.facebook);
        m_ringtoneMapping.put("RedYellowGreen", R.raw.redyellowgreen);
    }

    /**
     * Creates the native peer; freeNative releases it and fireEventNative sends it events by name.
     */
    public native void createNative(NativeJson json);

    public native void freeNative();

    public native void fireEventNative(String name);
}
