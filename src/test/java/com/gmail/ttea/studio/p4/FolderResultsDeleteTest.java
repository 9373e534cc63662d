/*
 * Covers the folder picker request, the rows of the result list with their properties dialog and
 * remove button, and the delete flow. All tests use the find-by-folder option over the base
 * class's temp folder. Row views come from laying out the RecyclerView at a fixed size, so that
 * its view holders exist.
 */
package com.gmail.ttea.studio.p4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FolderResultsDeleteTest extends AppTestBase {

    @Test
    public void folderButtonStartsPickerAndItsFolderIsSearched() throws Exception {
        file("a.txt", "abc");
        CleanMainActivity activity = launch(P4Helper.FIND_OPTION_BY_FOLDER);

        activity.btnSetTargetFolder.performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The picker is an ACTION_OPEN_DOCUMENT_TREE request with code 16741. Answering it with
        // the tree Uri shows that Uri's path as the target folder and starts a search.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, request.intent.getAction());
        assertEquals(16741, request.requestCode);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().setData(LocalFolderDocumentsProvider.treeUri()));
        settle();

        assertEquals(LocalFolderDocumentsProvider.treeUri().getPath(), activity.tvTargetFolderPath.getText().toString());
        assertEquals("a.txt", names(activity));
    }

    @Test
    public void resultsShowFiguresRowsRemoveAndProperties() throws Exception {
        File a = file("a.txt", "abc");
        file("b.txt", "hello");
        CleanMainActivity activity = launch(P4Helper.FIND_OPTION_BY_FOLDER);
        pickFolder(activity);
        // The summary counts the files and adds up their bytes: 3 + 5 = 8.
        assertEquals("2 file(s), 8 bytes", activity.tvInputsSizeCount.getText().toString());

        View row = row(activity, 0);
        assertEquals("a.txt", text(row, R.id.tv_rv_row_name));
        assertEquals("/tree/root:/document/root:", text(row, R.id.tv_rv_row_path));
        assertEquals("3 bytes", text(row, R.id.tv_rv_row_size));
        // The date is expected in the "MMM d, yyyy" pattern, formatted in the default locale.
        assertEquals(new SimpleDateFormat("MMM d, yyyy").format(new Date(a.lastModified())), text(row, R.id.tv_rv_row_date));

        row.findViewById(R.id.tv_rv_row_name).performClick();
        AlertDialog properties = (AlertDialog) ShadowDialog.getLatestDialog();
        String details = ((TextView) properties.findViewById(android.R.id.message)).getText().toString();
        // Tapping the name opens a properties dialog that gives the size twice, here as "3 bytes
        // (3 bytes)".
        assertTrue(details, details.startsWith("Name: a.txt") && details.contains("Size: 3 bytes (3 bytes)"));
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(activity.mSearchResultDocumentFiles.get(0).getUri(), "*/*");
        // The view intent must resolve to an app before the button is pressed. The activity then
        // starts a chooser that wraps a view intent for the same Uri.
        handledByAnApp(view);
        properties.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(view.getData(), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData());

        // The remove button drops only the list entry: the count falls to 1 file of 5 bytes while
        // a.txt stays on disk.
        row(activity, 0).findViewById(R.id.ib_remove_doc_file).performClick();
        assertEquals("b.txt", names(activity));
        assertEquals("1 file(s), 5 bytes", activity.tvInputsSizeCount.getText().toString());
        assertTrue(a.exists());
    }

    @Test
    public void deleteAsksThenDeletesFilesAndClearsTheScreen() throws Exception {
        File a = file("a.txt", "abc");
        File b = file("sub/b.txt", "hello");
        CleanMainActivity activity = launch(P4Helper.FIND_OPTION_BY_FOLDER);
        // With nothing listed, delete shows the empty-input toast and opens no dialog.
        activity.btnDelete.performClick();
        assertEquals(activity.getString(R.string.err_msg_empty_input_files), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // Subfolders are included so that sub/b.txt is listed and deleted as well.
        activity.cbFindByFolderIncludeSubFolders.setChecked(true);
        pickFolder(activity);
        // The negative button leaves both files in place. The positive button deletes them,
        // reports the count, empties the list, hides the summary and clears the folder path.
        activity.btnDelete.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(a.exists() && b.exists());

        activity.btnDelete.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(a.exists() || b.exists());
        assertEquals("2 file(s) deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.mSearchResultDocumentFiles.isEmpty());
        assertEquals(View.GONE, activity.tvInputsSizeCount.getVisibility());
        assertEquals("", activity.tvTargetFolderPath.getText().toString());
    }

    private static View row(CleanMainActivity activity, int position) {
        RecyclerView rv = activity.rvDocFiles;
        // Holders are only bound after a measure and layout pass, so without the 480 by 800 layout
        // findViewHolderForAdapterPosition would find nothing.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
