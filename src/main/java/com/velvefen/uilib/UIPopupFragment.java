/*
 * Shows a UIFragment's root view in a dialog with a transparent background and no title.
 * setFragment links the two, registering this dialog as the fragment's pop host. Dismissing the
 * dialog runs the fragment's destroy path through callDestroy and drops the reference. setFragment
 * must come before the view is created, or the dialog gets a null view.
 */
package com.velvefen.uilib;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.velvefen.uilib.utils.YoLog;

public class UIPopupFragment extends DialogFragment {
    private final static String TAG = "UIPopupFragment";

    public UIPopupFragment() {
        YoLog.d(TAG, "UIPopupFragment created");
    }

    private UIFragment m_fragment;
    private View mRootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The root view is fetched and the background set only once; later calls reuse the cached
        // view.
        if (mRootView == null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (m_fragment != null) {
                mRootView = m_fragment.getRootView();
            }
        }
        return mRootView;
    }

    public void setFragment(UIFragment fragment) {
        m_fragment = fragment;
        // A null fragment throws NullPointerException here.
        m_fragment.setPopHost(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The window feature has to be requested before content is set, which is why this is done
        // while the dialog is being built.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        __free();
    }

    private void __free() {
        if (m_fragment != null) {
            m_fragment.callDestroy();
            // Clearing the field makes a second dismiss a no-op instead of firing the destroy
            // event twice.
            m_fragment = null;
        }
    }

    @Override
    public void onDestroyView() {
        YoLog.d(TAG, "onDestroyView");
        super.onDestroyView();
    }
}
