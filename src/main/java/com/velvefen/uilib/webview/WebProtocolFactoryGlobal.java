/*
 * Holds one process-wide protocol factory in a static field. setFactory installs or replaces it,
 * and AsyncWebViewClient checks hasFactory before each lookup.
 */
package com.velvefen.uilib.webview;

import com.facebook.proguard.annotations.DoNotStrip;

@DoNotStrip
public class WebProtocolFactoryGlobal {


    @DoNotStrip
    public static void setFactory(JWebProtocolFactory factory)
    {
        sFactory = factory;
    }

    public static JWebProtocolFactory getFactory()
    {
        return sFactory;
    }

    public static boolean hasFactory()
    {
        return (sFactory != null);
    }

    private static JWebProtocolFactory          sFactory;
}
