/*
 * Empty abstract Service base; YoLocalService extends it.
 */
package com.velvefen.uilib.services;

import android.app.Service;

public abstract class YoBaseService extends Service {

}
