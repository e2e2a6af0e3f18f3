/*
 * Provides install and uninstall entry points whose method bodies are empty.
 */
package com.velvefen.uilib.debug;

public class DebugUtils {
    public void install() {
    }

    public void uninstall() {
    }
}
