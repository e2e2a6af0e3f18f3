/*
 * Contract with a single no-argument callback, doSelectChanged, for selection changes.
 */
package com.velvefen.uilib.controls;

public interface IAdapterSelectedChanged {
    void doSelectChanged();
}
