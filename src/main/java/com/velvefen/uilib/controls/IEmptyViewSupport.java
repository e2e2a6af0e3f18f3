/*
 * Contract for components that accept a View through setEmptyView.
 */
package com.velvefen.uilib.controls;

import android.view.View;

public interface IEmptyViewSupport {
    void setEmptyView(View view);
}
