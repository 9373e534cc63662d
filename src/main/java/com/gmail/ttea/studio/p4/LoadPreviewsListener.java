/*
 * Receives the start, the progress messages and the final file list of a preview load.
 */
package com.gmail.ttea.studio.p4;

import androidx.documentfile.provider.DocumentFile;

import java.util.ArrayList;

public interface LoadPreviewsListener {

    public void onLoadStart();

    public void onLoadComplete(ArrayList<DocumentFile> arrLoadedFiles);

    public void onLoadProgressUpdate(String strProgress);

}
