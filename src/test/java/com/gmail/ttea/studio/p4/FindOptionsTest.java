/*
 * Runs each find option of CleanMainActivity from start to finish. Files are written under the
 * temp folder, launch saves the option, and pickFolder hands the folder's tree Uri to the
 * activity. settle then runs the background search and main-looper work, and names reads the
 * result list in order. Every change to an input widget is followed by settle, because the search
 * runs as an AsyncTask on the paused executor and is not done until that executor is drained. Two
 * tests call FindHelper directly, one for the name rules and one for the byte compare.
 */
package com.gmail.ttea.studio.p4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.documentfile.provider.DocumentFile;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.HashMap;

public class FindOptionsTest extends AppTestBase {

    @Test
    public void findOptionDialogSavesPickAndClosingAfterChangeSearchesAgain() throws Exception {
        file("a.txt", "abc");
        CleanMainActivity activity = launch(P4Helper.FIND_OPTION_BY_NAME);
        pickFolder(activity);
        // The first search task is kept so the test can tell whether a later dialog close started
        // another one.
        LoadPreviewAsyncTask firstSearch = activity.mLoadPreviewAsyncTask;

        activity.btnSetFindOption.performClick();
        settle();
        FindOptionsDialogFragment fragment = (FindOptionsDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(fragment.rbFindOptionByName.isChecked());
        ((AlertDialog) fragment.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Confirming the dialog with the saved option unchanged keeps the same task, so no new
        // search was started.
        assertSame(firstSearch, activity.mLoadPreviewAsyncTask);

        activity.btnSetFindOption.performClick();
        settle();
        fragment = (FindOptionsDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        // Clicking the radio button saves the option to preferences at once, before the dialog is
        // confirmed.
        fragment.rbFindOptionByFolder.performClick();
        assertEquals(P4Helper.FIND_OPTION_BY_FOLDER, PreferenceManager.getDefaultSharedPreferences(activity)
                .getString(P4Helper.SHARE_PREF_KEY_FIND_OPTION, null));
        ((AlertDialog) fragment.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(View.VISIBLE, activity.llFindByFolder.getVisibility());
        assertEquals(View.GONE, activity.llFindByName.getVisibility());
        assertEquals(activity.getString(R.string.tv_find_option_by_folder_desc), activity.tvSelectedFindOptionDesc.getText().toString());
        // After confirming a changed option, the panels swap and a new task has run, which finds
        // a.txt with the by-folder option.
        assertNotSame(firstSearch, activity.mLoadPreviewAsyncTask);
        assertEquals("a.txt", names(activity));
    }

    @Test
    public void findByNameExactContainsWildcardRegexIgnoreCase() throws Exception {
        for (String name : new String[]{"IMG_1.jpg", "IMG_22.jpg", "img_3.JPG", "photo.png"})
            file("p/" + name, "x");
        CleanMainActivity activity = launch(P4Helper.FIND_OPTION_BY_NAME);
        pickFolder(activity);

        // An exact name matches only photo.png. The contains check with "IMG" is case-sensitive,
        // so img_3.JPG is left out until ignore case is checked.
        activity.etFindByName.setText("photo.png");
        settle();
        assertEquals("photo.png", names(activity));
        activity.cbFindByNameContains.setChecked(true);
        activity.etFindByName.setText("IMG");
        settle();
        assertEquals("IMG_1.jpg,IMG_22.jpg", names(activity));
        activity.cbFindByNameIgnoreCase.setChecked(true);
        settle();
        assertEquals("IMG_1.jpg,IMG_22.jpg,img_3.JPG", names(activity));
        activity.cbFindByNameWildCard.setChecked(true);
        // A "?" stands for exactly one character, so IMG_22.jpg drops out, while img_3.JPG still
        // matches because ignore case stays on.
        activity.etFindByName.setText("IMG_?.jpg");
        settle();
        assertEquals("IMG_1.jpg,img_3.JPG", names(activity));
        assertEquals(activity.getString(R.string.tv_find_option_by_name_desc_extra_wild_card),
                activity.tvSelectedFindOptionDescExtra.getText().toString());
        activity.cbFindByNameRegex.setChecked(true);
        activity.etFindByName.setText("IMG_\\d+\\.jpg");
        settle();
        // Checking regex turns ignore case off, so the pattern matches IMG_1.jpg and IMG_22.jpg
        // but not img_3.JPG.
        assertFalse(activity.cbFindByNameIgnoreCase.isChecked());
        assertEquals("IMG_1.jpg,IMG_22.jpg", names(activity));
    }

    @Test
    public void findByFolderNameExactOrContainsIgnoreCase() throws Exception {
        file("Photos/a.jpg", "x");
        file("Photos/sub/b.jpg", "x");
        file("myphotos/c.jpg", "x");
        file("docs/d.txt", "x");
        CleanMainActivity activity = launch(P4Helper.FIND_OPTION_BY_FOLDER_NAME);
        pickFolder(activity);

        // An exact, case-sensitive "photos" matches no folder, since the folder is named "Photos".
        // With ignore case on, both files under Photos are found, including sub/b.jpg, so files in
        // subfolders of a matching folder count too. Contains then adds myphotos. Turning ignore
        // case off leaves only myphotos, whose name holds a lowercase "photos".
        activity.etFindByFolderName.setText("photos");
        settle();
        assertEquals("", names(activity));
        activity.cbFindByFolderNameIgnoreCase.setChecked(true);
        settle();
        assertEquals("a.jpg,b.jpg", names(activity));
        activity.cbFindByFolderNameContains.setChecked(true);
        settle();
        assertEquals("a.jpg,b.jpg,c.jpg", names(activity));
        activity.cbFindByFolderNameIgnoreCase.setChecked(false);
        settle();
        assertEquals("c.jpg", names(activity));
    }

    @Test
    public void findLargeFilesBySizeChoice() throws Exception {
        long mb = 1024 * 1024;
        // The sizes sit on both sides of each threshold. One byte under 10 MB is excluded at the
        // default, and a file of exactly 50, 100 or 500 MB stays in when that choice is checked,
        // so each bound counts as included.
        long[] sizes = {10 * mb - 1, 10 * mb, 50 * mb, 100 * mb, 500 * mb};
        for (int i = 0; i < sizes.length; i++) {
            try (RandomAccessFile f = new RandomAccessFile(file("f" + i, ""), "rw")) {
                f.setLength(sizes[i]);
            }
        }
        CleanMainActivity activity = launch(P4Helper.FIND_OPTION_BY_SIZE);
        pickFolder(activity);
        assertEquals("f1,f2,f3,f4", names(activity));
        activity.rgFindBySize.check(R.id.rb_50mb);
        settle();
        assertEquals("f2,f3,f4", names(activity));
        activity.rgFindBySize.check(R.id.rb_100mb);
        settle();
        assertEquals("f3,f4", names(activity));
        activity.rgFindBySize.check(R.id.rb_500mb);
        settle();
        assertEquals("f4", names(activity));
    }

    @Test
    public void findFilesByTypeWithItsExtraDescription() throws Exception {
        // Extensions match in any case (a.JPG, d.PDF). A 3gp file counts as both video and audio,
        // a zip file falls under none of the checked types, and images is the default type.
        for (String name : new String[]{"a.JPG", "b.mp4", "c.mp3", "d.PDF", "e.zip", "f.3gp"})
            file(name, "x");
        CleanMainActivity activity = launch(P4Helper.FIND_OPTION_BY_TYPE);
        pickFolder(activity);
        assertEquals("a.JPG", names(activity));
        assertEquals(activity.getString(R.string.tv_find_option_by_type_desc_extra_image),
                activity.tvSelectedFindOptionDescExtra.getText().toString());
        activity.rgFindByType.check(R.id.rb_type_videos);
        settle();
        assertEquals("b.mp4,f.3gp", names(activity));
        activity.rgFindByType.check(R.id.rb_type_audio);
        settle();
        assertEquals("c.mp3,f.3gp", names(activity));
        activity.rgFindByType.check(R.id.rb_type_documents);
        settle();
        assertEquals("d.PDF", names(activity));
        assertEquals(activity.getString(R.string.tv_find_option_by_type_desc_extra_doc),
                activity.tvSelectedFindOptionDescExtra.getText().toString());
    }

    @Test
    public void findFilesByDateBeforeOrAfterPickedDate() throws Exception {
        // Modified times are set relative to now. With the default date, before gives only old.txt
        // and after gives only future.txt, so a file modified now falls in neither.
        long day = 24L * 60 * 60 * 1000;
        long now = System.currentTimeMillis();
        file("old.txt", "x").setLastModified(now - 10 * day);
        file("today.txt", "x").setLastModified(now);
        file("future.txt", "x").setLastModified(now + 10 * day);
        CleanMainActivity activity = launch(P4Helper.FIND_OPTION_BY_DATE);
        pickFolder(activity);
        assertEquals("old.txt", names(activity));
        activity.rgFindByDate.check(R.id.rb_date_after);
        settle();
        assertEquals("future.txt", names(activity));

        activity.btnSetDate.performClick();
        settle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar earlier = Calendar.getInstance();
        earlier.setTimeInMillis(now - 20 * day);
        // Setting a date 20 days back and confirming it puts all three files after the picked
        // date.
        picker.updateDate(earlier.get(Calendar.YEAR), earlier.get(Calendar.MONTH), earlier.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("future.txt,old.txt,today.txt", names(activity));
    }

    @Test
    public void findAllFilesInFolderWithOrWithoutSubFolders() throws Exception {
        file("top.txt", "x");
        file("sub/inner.txt", "x");
        CleanMainActivity activity = launch(P4Helper.FIND_OPTION_BY_FOLDER);
        pickFolder(activity);
        // Subfolders are left out by default, so only the top-level file is listed until the
        // checkbox is set.
        assertEquals("top.txt", names(activity));
        activity.cbFindByFolderIncludeSubFolders.setChecked(true);
        settle();
        assertEquals("inner.txt,top.txt", names(activity));
        assertEquals(activity.getString(R.string.tv_find_option_by_folder_desc_extra),
                activity.tvSelectedFindOptionDescExtra.getText().toString());
    }

    @Test
    public void findRecycleTrashFiles() throws Exception {
        // Folders named RecycleBin and .Trash-1000, and a trash folder nested under x, all match;
        // the keep folder does not.
        file("RecycleBin/a.txt", "x");
        file(".Trash-1000/b.txt", "x");
        file("x/trash/c.txt", "x");
        file("keep/d.txt", "x");
        CleanMainActivity activity = launch(P4Helper.FIND_OPTION_BY_RECYCLE_TRASH);
        pickFolder(activity);
        assertEquals("b.txt,a.txt,c.txt", names(activity));
    }

    @Test
    public void findCacheFoldersAndLooseTempFiles() throws Exception {
        // The cache, .Cache, Temp and nested tmp folders match whatever their case, while mycache
        // does not, so the whole folder name must match. Loose .TMP, .temp and .log files are
        // found at any depth, but .txt files are not.
        file("cache/a.bin", "x");
        file(".Cache/b.bin", "x");
        file("Temp/c.bin", "x");
        file("x/tmp/d.bin", "x");
        file("mycache/e.bin", "x");
        file("loose/f.log", "x");
        file("g.TMP", "x");
        file("h.temp", "x");
        file("i.txt", "x");
        CleanMainActivity activity = launch(P4Helper.FIND_OPTION_BY_CACHE);
        pickFolder(activity);
        assertEquals("b.bin,c.bin,a.bin,g.TMP,h.temp,f.log,d.bin", names(activity));
    }

    @Test
    public void findDownloads() throws Exception {
        // download, Download and a nested download folder match, but Downloads does not.
        file("download/a.pdf", "x");
        file("Download/b.txt", "x");
        file("Downloads/c.txt", "x");
        file("x/download/d.txt", "x");
        CleanMainActivity activity = launch(P4Helper.FIND_OPTION_BY_DOWNLOADS);
        pickFolder(activity);
        assertEquals("b.txt,a.pdf,d.txt", names(activity));
    }

    @Test
    public void findDuplicateFilesListsEveryCopyButTheFirst() throws Exception {
        // a.txt, c/c.txt and d.txt share their content, and only the first copy, a.txt, stays out
        // of the list. b.txt has the same size but different bytes, and the two empty files are
        // not reported as duplicates.
        file("a.txt", "same");
        file("b.txt", "diff");
        file("c/c.txt", "same");
        file("d.txt", "same");
        file("e.txt", "");
        file("f.txt", "");
        file("g.txt", "other size");
        CleanMainActivity activity = launch(P4Helper.FIND_OPTION_BY_DUPLICATE);
        // Close-guard errors are counted before the search, so any stream this search leaves open
        // would raise the count.
        int openBefore = ShadowCloseGuard.getErrors().size();
        pickFolder(activity);
        assertEquals("c.txt,d.txt", names(activity));
        // Every stream the byte compare opened has been closed again.
        assertEquals(openBefore, ShadowCloseGuard.getErrors().size());
    }

    @Test
    public void nameRulesInvalidRegexAndWildcardEscapes() {
        HashMap<String, String> input = new HashMap<>();
        input.put(P4Helper.DATA_KEY_USER_INPUT_FIND_BY_NAME_CB_REGEX, "true");
        input.put(P4Helper.DATA_KEY_USER_INPUT_FIND_BY_NAME_ET_SEARCH_NAME, "a(1");
        // An invalid regex such as "a(1" makes the check return false rather than throw.
        assertFalse(FindHelper.isDocFileAddableFindByName(DocumentFile.fromFile(new File("a(1")), input));

        // With both flags set, the result follows the wildcard reading. The characters ( ) [ $ are
        // taken literally and * matches any run, so a(1)[$].txt matches and a1$.txt does not.
        input.put(P4Helper.DATA_KEY_USER_INPUT_FIND_BY_NAME_CB_WILD_CARD, "true");
        input.put(P4Helper.DATA_KEY_USER_INPUT_FIND_BY_NAME_ET_SEARCH_NAME, "a(1)[$]*");
        assertTrue(FindHelper.isDocFileAddableFindByName(DocumentFile.fromFile(new File("a(1)[$].txt")), input));
        assertFalse(FindHelper.isDocFileAddableFindByName(DocumentFile.fromFile(new File("a1$.txt")), input));
    }

    @Test
    public void byteCompareAcrossTheChunkEdge() throws Exception {
        // 4097 bytes reach one byte past a 4096-byte boundary. A difference on either side of that
        // boundary, at index 4096 or 4095, must be found.
        byte[] bytes = new byte[4097];
        File a = file("a", "");
        File b = file("b", "");
        Files.write(a.toPath(), bytes);
        Files.write(b.toPath(), bytes);
        assertTrue(sameBytes(a, b));
        bytes[4096] = 1;
        Files.write(b.toPath(), bytes);
        assertFalse(sameBytes(a, b));
        bytes[4096] = 0;
        bytes[4095] = 1;
        Files.write(b.toPath(), bytes);
        assertFalse(sameBytes(a, b));
    }

    private static boolean sameBytes(File a, File b) {
        // Plain files are wrapped with DocumentFile.fromFile, and the application serves as the
        // context.
        return FindHelper.compareDocFilesByteToByte(DocumentFile.fromFile(a), DocumentFile.fromFile(b),
                RuntimeEnvironment.getApplication());
    }
}
