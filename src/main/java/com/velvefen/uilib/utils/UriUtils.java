/*
 * Converts URIs to file-system paths where it can, querying the application context's content
 * resolver for content URIs and otherwise falling back to the URI's string form.
 */
package com.velvefen.uilib.utils;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class UriUtils {

    private static final String TAG = "UriUtils";

    /**
     * The FileProvider authority declared in the manifest.
     */
    public static String getContentAuthority() {
        return "com.velvefen.app.fileprovider";
    }

    /**
     * A file: URI gives its path and a content: URI the provider's _data column. Any other URI,
     * or a provider without that column, gives the URI string unchanged.
     */
    public static String getPath(Uri uri) {
        String scheme = uri.getScheme();
        // Scheme matching ignores case. A null scheme, as in a relative URI, matches neither test
        // and returns toString.
        if ("file".equalsIgnoreCase(scheme)) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(scheme)) {
            // Only the _data column is requested, so the query asks the provider for nothing else.
            String[] projection = {MediaStore.MediaColumns.DATA};
            // try-with-resources closes the cursor on every exit, including the early return.
            try (Cursor c = YoApplicationContext.getContext().getContentResolver()
                    .query(uri, projection, null, null, null)) {
                if (c != null && c.moveToFirst()) {
                    int index = c.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (index >= 0 && c.getString(index) != null) {
                        return c.getString(index);
                    }
                }
            } catch (Exception e) {
                // Query failures, such as a SecurityException thrown by the provider, are logged
                // and end in the fallback.
                YoLog.e(TAG, e);
            }
        }
        return uri.toString();
    }
}
