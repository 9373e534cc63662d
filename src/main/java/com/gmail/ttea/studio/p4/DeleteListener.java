/*
 * Main-thread callbacks from DeleteFilesAsyncTask: start, progress text, then deleted count or
 * null.
 */
package com.gmail.ttea.studio.p4;

public interface DeleteListener {
    void onDeleteStart();
    void onDeleteProgressUpdate(String progress);
    void onDeleteComplete(String result);
}
