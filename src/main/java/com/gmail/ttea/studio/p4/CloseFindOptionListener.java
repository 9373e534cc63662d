/*
 * Host activity callback, fired when the find-options dialog closes after a changed choice.
 */
package com.gmail.ttea.studio.p4;

import android.content.DialogInterface;

public interface CloseFindOptionListener {
    void onDialogClosedRefreshLoad(DialogInterface dialog);
}
