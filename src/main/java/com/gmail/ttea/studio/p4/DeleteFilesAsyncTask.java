/*
 * Deletes a list of DocumentFiles off the main thread and reports to a DeleteListener. The
 * listener gets a start call, then a progress text after every tenth deletion, then the deleted
 * count as a string, or null if an exception stopped the loop.
 */
package com.gmail.ttea.studio.p4;

import android.content.Context;
import android.os.AsyncTask;

import androidx.documentfile.provider.DocumentFile;

import java.util.ArrayList;

public class DeleteFilesAsyncTask extends AsyncTask<ArrayList<DocumentFile>, String, String> {

    public final DeleteListener mDeleteListener;
    public Context mContext;

    public DeleteFilesAsyncTask(DeleteListener deleteListener, Context context) {
        mDeleteListener = deleteListener;
        mContext = context;
    }

    @Override
    public String doInBackground(ArrayList<DocumentFile>... selectedFilesArr) {
        // Only the first list passed to execute is used.
        ArrayList<DocumentFile> selectedFiles = selectedFilesArr[0];
        int totalDeleted = 0;
        try {
            for (DocumentFile docFile : selectedFiles) {
                // Counts only the files that delete() reports as deleted.
                if (!docFile.delete())
                    continue;
                totalDeleted++;
                // Report progress every 10 deleted files
                if(totalDeleted % 10 == 0) {
                    // The text gets the running count and the list's full size, e.g. 20 and 57.
                    String progress = String.format(
                            mContext.getString(R.string.tv_delete_in_progress_latest),
                            totalDeleted,
                            selectedFiles.size()
                    );
                    publishProgress(progress);
                }
            }
        }
        catch(Exception e) {
            // The count so far is dropped, and the listener receives null.
            return null;
        }
        return String.valueOf(totalDeleted);
    }

    @Override
    public void onPostExecute(String result) {
        // Runs on the main thread, so the listener may touch views.
        mDeleteListener.onDeleteComplete(result);
    }

    @Override
    public void onProgressUpdate(String... progress) {
        mDeleteListener.onDeleteProgressUpdate(progress[0]);
    }

    @Override
    public void onPreExecute() {
        mDeleteListener.onDeleteStart();
    }
}
