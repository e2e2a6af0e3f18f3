/*
 * Opens files and URLs in other apps through intents. JPEG, PNG and GIF files are first inserted
 * into the MediaStore and sent with ACTION_SEND. If that throws, or for any other type, the file
 * goes through a FileProvider content URI in an ACTION_VIEW chooser, with the MIME type picked
 * from substrings of the path or guessed from the name. openFile(String) uses the stored
 * application context and logs failures; openUrl prints them.
 */
package com.velvefen.uilib.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.net.URLConnection;

public class YoFileOpen {

    private  static final String TAG = "YoFileOpen";

    public static void openFile(Context context, String path) {
        File file = new File(path);

        // The extension includes its dot and is compared with case ignored.
        String ext = FileUtils.getExtension(file);
        if (ext.equalsIgnoreCase(".jpg") || ext.equalsIgnoreCase(".jpeg") || ext.equalsIgnoreCase(".png")) {
            try {

                Intent intent = new Intent(Intent.ACTION_SEND).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // insertImage adds a new MediaStore entry on every call and returns its URI
                // string; a null result makes Uri.parse throw, which lands in the catch and falls
                // through to the ACTION_VIEW path, as does a missing handler.
                String image_url = MediaStore.Images.Media.insertImage(context.getContentResolver(), path, file.getName(), file.getName());
                intent.setType("image/jpeg");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(image_url));
                context.startActivity(intent);
                return;
            } catch (Exception e) {
                YoLog.e("YoFileOpen", e);
            }
        }

        if (ext.equalsIgnoreCase(".gif")) {
            try {

                Intent intent = new Intent(Intent.ACTION_SEND).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                String image_url = MediaStore.Images.Media.insertImage(context.getContentResolver(), path, file.getName(), file.getName());
                intent.setType("image/gif");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(image_url));
                context.startActivity(intent);
                return;
            } catch (Exception e) {
                YoLog.e("YoFileOpen", e);
            }
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // getUriForFile throws IllegalArgumentException when no path configured for the authority
        // from UriUtils covers the file; only openFile(String) catches it.
        Uri uri = FileProvider.getUriForFile(context, UriUtils.getContentAuthority(), file);
        // Matching tests substrings of the whole path in order, and the first hit wins: "a.docx"
        // is caught by ".doc", "a.pptx" by ".ppt", and a folder named "x.pdf" makes any file in it
        // PDF.
        if (file.toString().contains(".doc") || file.toString().contains(".docx")) {
            // Word document
            intent.setDataAndType(uri, "application/msword");

        } else if(file.toString().contains(".pdf")) {
            // PDF file
            intent.setDataAndType(uri, "application/pdf");

        } else if(file.toString().contains(".ppt") || file.toString().contains(".pptx")) {
            // Powerpoint file
            intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
        } else if(file.toString().contains(".xls") || file.toString().contains(".xlsx")) {
            // Excel file
            intent.setDataAndType(uri, "application/vnd.ms-excel");
        } else if(file.toString().contains(".zip") || file.toString().contains(".rar")) {
            // Archive file
            intent.setDataAndType(uri, "application/x-zip-compressed");
        } else if(file.toString().contains(".rtf")) {
            // RTF file
            intent.setDataAndType(uri, "application/rtf");
        } else if(file.toString().contains(".wav") || file.toString().contains(".mp3")) {
            // Audio file
            intent.setDataAndType(uri, "audio/x-wav");
        } else if(file.toString().contains(".gif")) {
            // GIF file
            intent.setDataAndType(uri, "image/gif");
        } else if(file.toString().contains(".jpg") || file.toString().contains(".jpeg") || file.toString().contains(".png")) {
            // Image file
            intent.setDataAndType(uri, "image/jpeg");
        } else if(file.toString().contains(".txt")) {
            // Text file
            intent.setDataAndType(uri, "text/plain");
        } else if(file.toString().contains(".3gp") || file.toString().contains(".mpg") ||
                file.toString().contains(".mpeg") || file.toString().contains(".mpe") || file.toString().contains(".mp4") || file.toString().contains(".avi")) {
            // Video files
            intent.setDataAndType(uri, "video/*");
        }else {
            String mime = URLConnection.guessContentTypeFromName(file.getName());
            if (mime != null) {
                intent.setDataAndType(uri, mime);
            } else {
                intent.setDataAndType(uri, "*/*");
            }
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setFlags replaces the flags added just above, leaving only the read grant on the inner
        // intent; the chooser carries NEW_TASK, which starting from a non-Activity context needs.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        YoLog.d(TAG, "YoFileOpen:" + uri.toString() + " old:"+file.toString());
        context.startActivity(Intent.createChooser(intent, "Open").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Uri.parse does not validate the string; failures such as no app for the URL are printed and
     * otherwise ignored.
     */
    public static void openUrl(Context context, String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            context.startActivity(browserIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null stored context or any thrown exception is logged instead of propagating to the
     * caller.
     */
    public static void openFile(String path) {
        Context context = YoApplicationContext.getContext();
        try {
            openFile(context, path);
        } catch (Exception e) {
            YoLog.e(TAG, e);
            e.printStackTrace();
        }
    }

    /**
     * True when URLConnection's file-name map knows a MIME type for the extension, e.g. "a.png";
     * this check is separate from openFile's own substring list.
     */
    public static boolean canPreview(String fname) {
        String mime = URLConnection.guessContentTypeFromName(fname);
        return mime != null;
    }
}
