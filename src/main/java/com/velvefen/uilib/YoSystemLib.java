/*
 * Loads the app's native libraries through SoLoader in fixed groups. doWhenAppInit initializes
 * SoLoader and loads the core libraries, stopping at the first failure. loadAll runs once, puts
 * the app's native library folder at the front of SoLoader's search path and loads a larger set,
 * logging each failure and moving on. loadPlugin loads one more library the same tolerant way. The
 * loads use SoLoader, which needs the init in doWhenAppInit.
 */
package com.velvefen.uilib;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.facebook.soloader.DirectorySoSource;
import com.facebook.soloader.SoLoader;
import com.velvefen.uilib.utils.YoApplicationContext;
import com.velvefen.uilib.utils.YoLog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Comparator;
import java.util.List;

public class YoSystemLib {
    private static final String TAG = "YoSystemLib";
    private static boolean mLoaded = false;
    public static void doWhenAppInit(){
        YoLog.d(TAG, "Start Load UILib ....");
        SoLoader.init(YoApplicationContext.getContext(), false);

        // Loaded in the listed order; a failure propagates from __safeLoadLib and stops the rest
        // of the list.
        String[] lib_arr = "gnustl_shared,icucompat,pluginkernel,yosqlite3,ormlib,filesystem,uilib".split(",");
        for (String libName : lib_arr) {
            __safeLoadLib(libName);
        }
        YoLog.d(TAG, "end Load UILib ....");
    }

    public static void loadPlugin(){
        String[] lib_arr = "XUpdate".split(",");
        // Unlike doWhenAppInit, a failing library is only logged here and the loop continues.
        for (String libName : lib_arr) {
            try {
                YoLog.d(TAG, "loading:" + libName);
                SoLoader.loadLibrary(libName);
            } catch (java.lang.UnsatisfiedLinkError e) {
                YoLog.e(TAG, "Load Lib error:" + libName);
                e.printStackTrace();
            }
        }
    }

    /**
     * True as soon as loadAll has started, not only after every library loaded.
     */
    public static boolean isLoaded(){return mLoaded;}
    private static void __safeLoadLib(String name){
        try {
            SoLoader.loadLibrary(name);
        } catch (UnsatisfiedLinkError ex) {
            YoLog.e(TAG, "load lib:" + name + " error:" + ex);
            // Rethrown after logging, so the caller learns which library failed.
            throw ex;
        }
    }
    static void loadAll(Context context){
        if(!mLoaded) {
            // Set before loading, so any later call is a no-op even when the folder was missing or
            // libraries failed.
            mLoaded = true;
            String full_path = __getLibraryDirectory(context);
            // __getLibraryDirectory can return null when the reflected field holds null; then
            // nothing is loaded.
            if (full_path == null) {
                YoLog.e(TAG, "not lib folder");
            } else {
                File f = new File(full_path);
                DirectorySoSource soSource = new DirectorySoSource(f, DirectorySoSource.ON_LD_LIBRARY_PATH);
                try {
                    // Prepending makes SoLoader search this folder before its other sources; if
                    // that fails, the error is printed and loading still goes ahead.
                    SoLoader.prependSoSource(soSource);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                String[] lib_arr = (
                        "vcard,VCalendarLib,protobuf,TcpClient,uchardet,AVelveFenPlugin,ChromeEditor,email,EMailQuoteLib,GravatarLib,HtmlRender,HttpLib,IMapLib,MLangLib,XBrowser,XCloudFile,XGMailoAuthLib,XGMailTokenPlugin,xmembership,XMxRecord,XUXRecordLib,JSPluginLoader,XPluginShop"
                ).split(",");
                for (String libName : lib_arr) {
                    try {
                        YoLog.d(TAG, "loading:" + libName);
                        // Each failure is logged and skipped, so the remaining libraries are still
                        // attempted.
                        SoLoader.loadLibrary(libName);
                    } catch (java.lang.UnsatisfiedLinkError e) {
                        YoLog.e(TAG, "Load Lib error:" + libName);
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    private static void __loadFolder(String full_path,List<File> folder_list, List<File> file_list){
        File[] files = new File(full_path).listFiles();
        for(File one_file: files) {
            if(one_file.isFile()) {
                boolean bNeedLoad = one_file.getName().toLowerCase().endsWith(".so");
                if (bNeedLoad) {
                    file_list.add(one_file);
                }
            } else if (one_file.isDirectory()){
                String name = one_file.getName();
                if(name.equals(".") || name.equals("..")){
                    YoLog.d(TAG,"ignore");
                }else {
                    folder_list.add(one_file);
                    __loadFolder(one_file.getAbsolutePath(),folder_list,file_list);
                }
            }
        }
    }

    private static String __getLibraryDirectory(Context context) {
        String dataRoot = "";
        int sdk_level = Build.VERSION.SDK_INT;
        // The nativeLibraryDir field is read only on GINGERBREAD and later.
        if (sdk_level >= Build.VERSION_CODES.GINGERBREAD) {
            try {
                // Reads the native library folder through reflection. Any failure falls back to
                // the data directory below.
                Field f = ApplicationInfo.class.getField("nativeLibraryDir");
                return (String) f.get(context.getApplicationInfo());
            } catch (Exception e) {
                e.printStackTrace();
                // safe to ignore
            }

        }

        // Fallback: the app's data directory plus "/lib", built from the package name before
        // DONUT.
        if (sdk_level >= Build.VERSION_CODES.DONUT) {
            dataRoot = context.getApplicationInfo().dataDir;
        } else {
            dataRoot = "/data/data/" + context.getPackageName();
        }
        return dataRoot + "/lib";
    }


    private static class IgnoreCaseComparator implements Comparator<String> {
        @Override
        public int compare (String strA, String strB) {
            return strA.compareToIgnoreCase(strB);
        }
    }
}
