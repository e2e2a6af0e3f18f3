/*
 * Lets a class receive activity results passed on to it.
 */
package com.velvefen.uilib;

import android.content.Intent;

public interface IOnActivityResultCallback {
    public void onActivityResult(int requestCode, int resultCode, Intent data);
}
