/*
 * Serializes an Intent's scheme, action and a "content" array of paths or URIs into JSON text,
 * returning "" if anything throws. Without a data string, content comes from the ClipData item
 * URIs; otherwise it holds mailto addresses from EXTRA_EMAIL and the data URI. Paths go through
 * UriUtils.getPath. toJsonObject does not read the intent's contents; it only decides from the
 * action whether to return an empty NativeJson or null.
 */
package com.velvefen.uilib.utils;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONStringer;

public class IntentUtils {

    private static final String TAG = "IntentUtils";

    /**
     * Any exception from __toJson, such as a JSONException or a failed path lookup, is printed and
     * turned into an empty string, never a partial document.
     */
    public static String toJson(Intent intent) {
        String s = "";
        try {
            s =  __toJson(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }


    private static String __formatFileName(Uri uri) throws Exception {
        return UriUtils.getPath(uri);
    }

    /**
     * Produces text like {"scheme":"content","action":"...VIEW","content":["/path"]}; the scheme
     * and action keys appear only when non-null.
     */
    private static String __toJson(Intent intent) throws Exception {
        JSONStringer json = new JSONStringer();
        json.object();
        if (intent.getScheme() != null)
            json.key("scheme").value(intent.getScheme());
        final String action = intent.getAction();
        if (action != null)
            json.key("action").value(action);


        final String url = intent.getDataString();

        // No data URI: content lists only ClipData items that carry a URI, and the content key is
        // left out entirely when there is no ClipData.
        if (url == null) {
            YoLog.d(TAG, "intent:" + intent.getClipData());
            final ClipData cd = intent.getClipData();
            if (cd != null) {
                json.key("content");
                json.array();
                final int nCount = cd.getItemCount();
                for(int i=0; i< nCount; i++) {
                    ClipData.Item item = cd.getItemAt(i);
                    if (item.getUri() != null)
                        json.value(__formatFileName(item.getUri()));
                }
                json.endArray();
            }
        } else {
            json.key("content");
            {
                json.array();
                // For a mailto intent, each EXTRA_EMAIL entry is written as "mailto:" plus the
                // address, ahead of the data URI itself.
                if (intent.getScheme().equalsIgnoreCase("mailto") && intent.hasExtra(Intent.EXTRA_EMAIL)) {
                    final String[] emails = intent.getStringArrayExtra(Intent.EXTRA_EMAIL);

                    for (String s : emails) {
                        String rs = "mailto:" + s;
                        json.value(rs);
                    }
                }

                if (intent.getData() != null)
                {
                    Uri uri = intent.getData();
                    // Hierarchical URIs are written as the path from UriUtils.getPath; an opaque
                    // URI such as a mailto one has a null path and is written whole.
                    if (uri.getPath() != null)
                        json.value(__formatFileName(uri));
                    else
                        json.value(uri.toString());
                }

                json.endArray();
            }
        }
        json.endObject();

        return json.toString();
    }

    /**
     * Returns a new empty NativeJson when the intent is non-null and its action is absent or not
     * MAIN (case ignored); MAIN or a null intent gives null.
     */
    public static NativeJson toJsonObject(Intent intent) {
        NativeJson json = null;
        if (intent != null) {
            String action = intent.getAction();
            if (action == null || !action.equalsIgnoreCase(Intent.ACTION_MAIN))
                json = new NativeJson();
        }
        return json;
    }
}
