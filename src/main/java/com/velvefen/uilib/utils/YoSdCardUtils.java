/*
 * Chooses a folder for app data. When external storage is mounted, it uses a public external
 * directory named after the package and creates it if missing. Otherwise, or if creating that
 * directory fails, it falls back to the app-private "data" directory from Context.getDir.
 */
package com.velvefen.uilib.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class YoSdCardUtils {
    public static boolean hasSDCardMounted() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts; a read-only mount reports a different state and is treated
        // like no card.
        if(state != null && state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    private static final String TAG = "YoSdCardUtils";

    public static String getDataFolder()
    {
        File f = null;
        String strPath = null;
        Context context = YoApplicationContext.getContext();
        if (YoSdCardUtils.hasSDCardMounted())
        {

            String app_name = context.getPackageName();
            f = Environment.getExternalStoragePublicDirectory(app_name);
            if (!f.exists())
            {
                boolean bOK = f.mkdirs();
                // A failed mkdirs leaves strPath null, so the private fallback below is used
                // instead.
                if (!bOK)
                {
                    YoLog.e(TAG, "create folder error:"+f.getAbsolutePath());
                }
                else {
                    strPath = f.getAbsolutePath();
                }
            }
            else {
                strPath = f.getAbsolutePath();
            }
        }

        if (strPath == null) {
            f = context.getDir("data", Context.MODE_PRIVATE);
            strPath = f.getAbsolutePath();
        }

        return strPath;
    }

}
