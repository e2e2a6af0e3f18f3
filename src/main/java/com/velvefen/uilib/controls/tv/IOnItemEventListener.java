/*
 * Callback that receives the adapter position of a clicked or long-pressed item.
 */
package com.velvefen.uilib.controls.tv;

public interface IOnItemEventListener
{
    void onFire(int position);
}
