/*
 * Callback with no arguments that reports a completed image save.
 */
package com.km.pilotdress.listener;

public interface ImageSavedListener {
    void onImageSaved();
}
