/*
 * A FrameLayout that inflates a preview layout with an icon, a name and a view button, and shows
 * one file at a time. showFile stores the path and sets the name. For .jpg, .jpeg and .png files
 * it decodes a downsampled bitmap into the icon. For other files it guesses a MIME type from the
 * extension and shows the icon of the first installed activity that handles ACTION_VIEW for that
 * type. The button opens whatever path showFile last stored.
 */
package com.velvefen.uilib.controls;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvefen.app.R;
import com.velvefen.uilib.utils.YoFileOpen;
import com.velvefen.uilib.utils.YoLog;

import java.io.File;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.List;

public class YoPreviewPanel extends FrameLayout {
    private static class ViewHolder {
        private ImageView   mIcon;
        private Button      mBtn;
        private TextView    mTextView;
        private View        mContainer;

        void createView(Context context){
            // Inflated with a null root, so the layout's own root parameters are not applied;
            // addTo sets match-parent on both axes instead.
            View view = LayoutInflater.from(context).inflate(R.layout.file_preview, null);
            mIcon = (ImageView)view.findViewById(R.id.icon);
            mTextView = (TextView)view.findViewById(R.id.name);
            mBtn = (Button)view.findViewById(R.id.btn_view);
            mContainer = view;
        }

        public void addTo(FrameLayout panel){
            panel.addView(mContainer,FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        }
    }

    private static ViewHolder __createViewHolder(Context context){
        ViewHolder vh = new ViewHolder();
        vh.createView(context);
        return vh;
    }
    private ViewHolder  mViewHolder;

    /**
     * Null until showFile is called; the button passes it on as it is.
     */
    private String      mFilePath;

    public YoPreviewPanel(Context context){
        super(context);
        __init(context);
    }

    private void __init(final Context context){
        mViewHolder = __createViewHolder(context);
        mViewHolder.addTo(this);
        mViewHolder.mBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field at click time, so the path from the most recent showFile is
                // opened.
                YoFileOpen.openFile(context,mFilePath);
            }
        });
    }

    public void showFile(String file_path){
        mFilePath = file_path;
        File        f = new File(file_path);
        // Lower-cased so the extension checks match any letter case, e.g. PHOTO.JPG.
        String fname = f.getName().toLowerCase();
        if(fname.endsWith(".jpg") || fname.endsWith(".jpeg") || fname.endsWith(".png")){
            // Decoded at about the icon's size. A file that cannot be decoded yields null, which
            // clears the icon.
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file_path, opt);
            // Example: a 4000x3000 image with a 200 px icon width gives 3000 / 200 = 15, which the
            // decoder rounds down to 8; a 150 px image gives 0, so the value is raised to 1.
            opt.inSampleSize = Math.max(1, Math.min(opt.outWidth, opt.outHeight) / mViewHolder.mIcon.getLayoutParams().width);
            opt.inJustDecodeBounds = false;
            Bitmap bmp = BitmapFactory.decodeFile(file_path, opt);
            mViewHolder.mIcon.setImageBitmap(bmp);
        }else{
            //show extention icon
            String      mime = null;
            try {
                // The guess uses the name only; an unknown extension gives null and leaves the
                // icon as it was, possibly from an earlier file.
                mime = URLConnection.guessContentTypeFromName(fname);
            } catch (Exception e) {
                YoLog.e("YoPreviewPanel", e);
            }
            if(mime != null){
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setType(mime);
                List<ResolveInfo> matches = getContext().getPackageManager().
                        queryIntentActivities(intent, 0);
                Iterator<ResolveInfo>   iterator = matches.iterator();
                // Only the first matching activity is used; when none match, the icon is left
                // unchanged.
                if (iterator.hasNext()) {
                    ResolveInfo match = iterator.next();
                    Drawable icon = match.loadIcon(getContext().getPackageManager());
                    mViewHolder.mIcon.setImageDrawable(icon);
                }
            }
        }
        // Shows the name in its original case, not the lower-cased copy used for matching.
        mViewHolder.mTextView.setText(f.getName());
    }
}
