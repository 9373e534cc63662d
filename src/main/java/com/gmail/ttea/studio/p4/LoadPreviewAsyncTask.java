/*
 * Searches a document tree that the user chose, off the UI thread, and passes the matching files
 * to a LoadPreviewsListener. The user-input map supplies the tree URI, the find option and any
 * flags for that option. findMatchingFiles picks a strategy from the option: searching by folder
 * name, finding duplicates, listing a folder, or a full recursive walk filtered by
 * FindHelper.isDocFileAddable. The recursive helpers publish a progress string for each folder
 * they enter and check isCancelled between entries. onProgressUpdate forwards each progress string
 * to the listener, while onPreExecute and onPostExecute wrap the run with onLoadStart and
 * onLoadComplete.
 */
package com.gmail.ttea.studio.p4;

import static com.gmail.ttea.studio.p4.P4Helper.*;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.documentfile.provider.DocumentFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Searches the target folder off the UI thread. The result is null when nothing is found, on
 * cancel, or on failure.
 */
public class LoadPreviewAsyncTask extends AsyncTask<Void, String, ArrayList<DocumentFile>> {

    /**
     * Receives every callback. The AsyncTask callbacks that use it run on the UI thread.
     */
    public final LoadPreviewsListener mLoadPreviewsListener;
    /**
     * Used to resolve progress format strings and to build DocumentFile instances from URIs.
     */
    public Context mContext;
    /**
     * Holds values under the P4Helper DATA_KEY_* keys. Flags are stored as strings and read with
     * Boolean.valueOf, so a missing key or any text other than "true" counts as false.
     */
    public HashMap<String, String> mUserInput;


    // Constructor
    public LoadPreviewAsyncTask(LoadPreviewsListener loadPreviewsListener, Context context, HashMap<String, String> userInput) {
        mLoadPreviewsListener = loadPreviewsListener;
        mContext = context;
        mUserInput = userInput;
    }


    /**
     * Returns true when dirDocFile is a directory and any name in namesToMatch matches it under
     * the rule for the current find option. Recycle/trash uses a case-insensitive substring test,
     * so "RecycleBin" matches "recycle". Cache and downloads need case-insensitive equality, so
     * ".Cache" matches ".cache" but "mycache" does not. The by-folder-name option follows the
     * user's flags. A non-directory, a null or empty list, any other option, or any exception
     * gives false.
     */
    private boolean doesDirNameContainOrMatchProvidedName(DocumentFile dirDocFile, ArrayList<String> namesToMatch) {
        try {
            if (dirDocFile.isDirectory() && namesToMatch != null && !namesToMatch.isEmpty()) {
                String dirName = dirDocFile.getName();
                String findOption = mUserInput.get(DATA_KEY_USER_INPUT_FIND_OPTION);

                for (String nameToMatch : namesToMatch) {
                    if (findOption.equals(FIND_OPTION_BY_RECYCLE_TRASH)) {
                        dirName = dirName.toLowerCase();

                        if (dirName.contains(nameToMatch.toLowerCase())) {
                            return true;
                        }
                    } else if (findOption.equals(FIND_OPTION_BY_CACHE)) {
                        dirName = dirName.toLowerCase();

                        if (dirName.equals(nameToMatch.toLowerCase())) {
                            return true;
                        }
                    } else if (findOption.equals(FIND_OPTION_BY_DOWNLOADS)) {
                        dirName = dirName.toLowerCase();

                        if (dirName.equals(nameToMatch.toLowerCase())) {
                            return true;
                        }
                    } else if (findOption.equals(FIND_OPTION_BY_FOLDER_NAME)) {
                        boolean isIgnoreCase = Boolean.valueOf(mUserInput.get(DATA_KEY_USER_INPUT_FIND_BY_FOLDER_NAME_CB_IGNORE_CASE));
                        boolean isContains = Boolean.valueOf(mUserInput.get(DATA_KEY_USER_INPUT_FIND_BY_FOLDER_NAME_CB_CONTAINS));
                        String sDirName = dirName;

                        if (isIgnoreCase) {
                            sDirName = sDirName.toLowerCase();
                            // Both sides are lowercased for this iteration only. With ignore-case
                            // and contains set, "Photos" matches "photo". With contains unset, it
                            // does not match.
                            nameToMatch = nameToMatch.toLowerCase();
                        }

                        if (isContains) {
                            if (sDirName.contains(nameToMatch)) {
                                return true;
                            }
                        } else {
                            if (sDirName.equals(nameToMatch)) {
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Treat any failure as no match
        }

        return false;
    }

    // Will return all Files from target and all its sub folders
    private ArrayList<DocumentFile> getAllFiles(DocumentFile sourceDir, boolean validateAdd) {
        ArrayList<DocumentFile> arrFile = new ArrayList<>();

        try {
            DocumentFile[] arrDocFiles = sourceDir.listFiles();

            for (DocumentFile eachDocFile : arrDocFiles) {
                if (isCancelled()) {
                    return null;
                }

                if (eachDocFile.isDirectory()) {
                    // Notify user about progress
                    String strDirName = eachDocFile.getName();
                    String strProgress = String.format(mContext.getString(R.string.tv_find_in_progress), strDirName);
                    publishProgress(strProgress);

                    arrFile.addAll(getAllFiles(eachDocFile, validateAdd));
                } else {
                    if (!validateAdd || FindHelper.isDocFileAddable(eachDocFile, mUserInput)) {
                        arrFile.add(eachDocFile);
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }

        return arrFile;
    }

    // Will return all Files excluding those in Sub Folders
    private ArrayList<DocumentFile> getAllFilesExcludeSubFolders(DocumentFile sourceDir) {
        ArrayList<DocumentFile> arrFile = new ArrayList<>();

        try {
            // Notify user about progress
            String strDirName = sourceDir.getName();
            String strProgress = String.format(mContext.getString(R.string.tv_find_in_progress), strDirName);
            publishProgress(strProgress);

            DocumentFile[] arrDocFiles = sourceDir.listFiles();

            for (DocumentFile eachDocFile : arrDocFiles) {
                if (isCancelled()) {
                    return null;
                }

                if (!(eachDocFile.isDirectory())) {
                    arrFile.add(eachDocFile);
                }
            }
        } catch (Exception e) {
            return null;
        }

        return arrFile;
    }

    /**
     * Finds duplicates in three passes. First it collects every file under parentDir. Next it
     * keeps only the files whose size is non-zero and shared by at least one other file. Finally
     * it compares the survivors pairwise by content. For sizes [10, 20, 10, 0, 0], only the two
     * 10-byte files are compared, and empty files are never reported.
     */
    private ArrayList<DocumentFile> getDuplicateFiles(DocumentFile parentDir) {
        // Gather all eligible files
        ArrayList<DocumentFile> tmpAllFiles = new ArrayList<>();
        tmpAllFiles.addAll(getAllFiles(parentDir, false));

        // Populate with all the sizes of all the files involved (using a separate ArrayList)
        ArrayList<Long> arrAllFileSize = new ArrayList<>();
        for (DocumentFile eachTmpFile : tmpAllFiles) {
            arrAllFileSize.add(eachTmpFile.length());
        }

        // Filter the files, to contain only files with same size (using a separate ArrayList)
        ArrayList<DocumentFile> tmpFilesToCompare = new ArrayList<>();
        for (DocumentFile eachTmpFile : tmpAllFiles) {
            long tmpSize = eachTmpFile.length();
            if (tmpSize > 0L) {
                int duplicateSizeFrequency = Collections.frequency(arrAllFileSize, tmpSize);
                if (duplicateSizeFrequency > 1) {
                    tmpFilesToCompare.add(eachTmpFile);
                }
            }
        }

        // Compare the size adjusted files (using 2 ArrayList<Uri>)
        ArrayList<Uri> arrDupFileUriSource = new ArrayList<>();
        ArrayList<Uri> arrDupFileUriToCompare = new ArrayList<>();
        ArrayList<DocumentFile> arrFiles = new ArrayList<>();

        // Progress is m divided by the candidate count, times 100, rounded, so m=1 of 3 gives 33.
        // It is published before the cancel check.
        for (int m = 0; m < tmpFilesToCompare.size(); m++) {
            // Notify user about progress
            int intProgress = Math.round((m / (float) tmpFilesToCompare.size()) * 100);
            String strProgress = String.format(mContext.getString(R.string.tv_compare_in_progress), intProgress);
            publishProgress(strProgress);
            if (isCancelled()) {
                return null;
            }

            DocumentFile leftSrc = tmpFilesToCompare.get(m);
            Uri leftSrcUri = leftSrc.getUri();

            // A file already recorded as a copy of an earlier file is not used as a source again.
            // This prevents repeated pairwise work inside a group.
            if (arrDupFileUriToCompare.contains(leftSrcUri)) {
                continue;
            }

            // Compare the files after m till end
            for (int n = m + 1; n < tmpFilesToCompare.size(); n++) {
                DocumentFile rightSrc = tmpFilesToCompare.get(n);

                if (FindHelper.docFileContentEquals(leftSrc, rightSrc, mContext)) {
                    Uri rightSrcUri = rightSrc.getUri();

                    if (!arrDupFileUriSource.contains(leftSrcUri)) {
                        arrDupFileUriSource.add(leftSrcUri);
                    }

                    if (!arrDupFileUriToCompare.contains(rightSrcUri)) {
                        arrDupFileUriToCompare.add(rightSrcUri);
                    }
                }
            }
        }

        // Return the Files
        for (Uri eachUri : arrDupFileUriToCompare) {
            DocumentFile tmpFile = DocumentFile.fromSingleUri(mContext, eachUri);
            arrFiles.add(tmpFile);
        }

        return arrFiles;
    }

    /**
     * Recursively scans sourceDir. A directory whose name matches contributes every file beneath
     * it without further name tests. A directory that does not match is searched again after a
     * progress message. For the cache option, loose files ending in .log, .temp or .tmp (in any
     * case) are also added wherever they appear. The method returns null on cancel or on an
     * exception. A null from getAllFiles makes addAll throw, and that is caught here as well.
     */
    private ArrayList<DocumentFile> searchForExpectedDirNameMatch(DocumentFile sourceDir, ArrayList<String> arrExpectedDirNamesToFind) {
        ArrayList<DocumentFile> arrFiles = new ArrayList<>();

        try {
            DocumentFile[] arrDocFiles = sourceDir.listFiles();

            String findOption = mUserInput.get(DATA_KEY_USER_INPUT_FIND_OPTION);

            for (DocumentFile eachDocFile : arrDocFiles) {
                if (isCancelled()) {
                    return null;
                }

                if (eachDocFile.isDirectory() && doesDirNameContainOrMatchProvidedName(eachDocFile, arrExpectedDirNamesToFind)) {
                    // Find ALL the Files in target Directory
                    ArrayList<DocumentFile> arrChildFiles = getAllFiles(eachDocFile, false);
                    arrFiles.addAll(arrChildFiles);

                } else {

                    if (eachDocFile.isDirectory()) {
                        // Notify user about progress
                        String strDirName = eachDocFile.getName();
                        String strProgress = String.format(mContext.getString(R.string.tv_find_in_progress), strDirName);
                        publishProgress(strProgress);

                        // Recursively scan the folders
                        ArrayList<DocumentFile> arrChildFiles = searchForExpectedDirNameMatch(eachDocFile, arrExpectedDirNamesToFind);
                        // A null result from the recursive call, caused by cancel or failure, is
                        // skipped here. The other folders' results are kept.
                        if (arrChildFiles != null && !arrChildFiles.isEmpty()) {
                            arrFiles.addAll(arrChildFiles);
                        }
                    } else {

                        if (!eachDocFile.isDirectory() && findOption.equals(FIND_OPTION_BY_CACHE)) {

                            if (eachDocFile.getName().toLowerCase().endsWith(".log") || eachDocFile.getName().toLowerCase().endsWith(".temp") || eachDocFile.getName().toLowerCase().endsWith(".tmp")) {
                                arrFiles.add(eachDocFile);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }

        return arrFiles;
    }

    /**
     * Reads the tree URI and the find option, publishes the root folder name as progress, and then
     * dispatches on the option. An empty result or any exception, including a null from a helper
     * that reaches addAll or isEmpty, ends as null.
     */
    public ArrayList<DocumentFile> findMatchingFiles() {
        ArrayList<DocumentFile> arrFiles = new ArrayList<>();

        try {
            // Get target Directory
            Uri treeUri = Uri.parse(mUserInput.get(DATA_KEY_USER_INPUT_TARGET_FOLDER));
            DocumentFile parentDir = DocumentFile.fromTreeUri(mContext, treeUri);

            // Notify user about progress
            String strDirName = parentDir.getName();
            String strProgress = String.format(mContext.getString(R.string.tv_find_in_progress), strDirName);
            publishProgress(strProgress);

            // Determine Find Option and Load Files on Preview screen
            String findOption = mUserInput.get(DATA_KEY_USER_INPUT_FIND_OPTION);

            // These four options all search by folder name and differ only in the list of expected
            // names built below.
            if (findOption.equals(FIND_OPTION_BY_RECYCLE_TRASH) || findOption.equals(FIND_OPTION_BY_CACHE) || findOption.equals(FIND_OPTION_BY_FOLDER_NAME) || findOption.equals(FIND_OPTION_BY_DOWNLOADS)) {

                ArrayList<String> arrExpectedDirNamesToFind = new ArrayList<>();
                ArrayList<DocumentFile> tmpArrFiles;
                String dirNameToFind;

                if (findOption.equals(FIND_OPTION_BY_RECYCLE_TRASH)) {
                    arrExpectedDirNamesToFind.add(CUSTOM_DIR_NAME_RECYCLE);
                    arrExpectedDirNamesToFind.add(CUSTOM_DIR_NAME_TRASH);
                } else if (findOption.equals(FIND_OPTION_BY_CACHE)) {
                    arrExpectedDirNamesToFind.add(CUSTOM_DIR_NAME_CACHE);
                    arrExpectedDirNamesToFind.add(CUSTOM_DIR_NAME_DOT_CACHE);
                    arrExpectedDirNamesToFind.add(CUSTOM_DIR_NAME_TEMP);
                    arrExpectedDirNamesToFind.add(CUSTOM_DIR_NAME_DOT_TEMP);
                    arrExpectedDirNamesToFind.add(CUSTOM_DIR_NAME_TMP);
                    arrExpectedDirNamesToFind.add(CUSTOM_DIR_NAME_DOT_TMP);
                } else if (findOption.equals(FIND_OPTION_BY_DOWNLOADS)) {
                    arrExpectedDirNamesToFind.add(CUSTOM_DIR_NAME_DOWNLOAD);
                } else if (findOption.equals(FIND_OPTION_BY_FOLDER_NAME)) {
                    dirNameToFind = mUserInput.get(DATA_KEY_USER_INPUT_FIND_BY_FOLDER_NAME_ET_SEARCH_NAME);
                    arrExpectedDirNamesToFind.add(dirNameToFind);
                }

                // If the chosen root itself matches, every file under it is returned. For example,
                // a root named "Download" matches the downloads option by case-insensitive
                // equality.
                if (doesDirNameContainOrMatchProvidedName(parentDir, arrExpectedDirNamesToFind)) {
                    tmpArrFiles = getAllFiles(parentDir, false);
                } else {
                    tmpArrFiles = searchForExpectedDirNameMatch(parentDir, arrExpectedDirNamesToFind);
                }

                arrFiles.addAll(tmpArrFiles);
            } else if (findOption.equals(FIND_OPTION_BY_DUPLICATE)) {

                // Assigns the list directly instead of adding to it, so a null from
                // getDuplicateFiles reaches the isEmpty check below.
                arrFiles = getDuplicateFiles(parentDir);

            } else if (findOption.equals(FIND_OPTION_BY_FOLDER)) {
                boolean isIncludeSubFolders = Boolean.valueOf(mUserInput.get(DATA_KEY_USER_INPUT_FIND_BY_FOLDER_CB_INCLUDE_SUB_FOLDERS));

                ArrayList<DocumentFile> tmpArrFiles;

                // With the include-subfolders flag unset or missing, only the root's direct files
                // are listed.
                if (!isIncludeSubFolders) {
                    tmpArrFiles = getAllFilesExcludeSubFolders(parentDir);

                } else {
                    tmpArrFiles = getAllFiles(parentDir, false);
                }

                arrFiles.addAll(tmpArrFiles);
            } else {
                // Every other option value falls here. Files are filtered one by one through
                // FindHelper.isDocFileAddable.
                ArrayList<DocumentFile> tmpArrFiles = getAllFiles(parentDir, true);
                arrFiles.addAll(tmpArrFiles);
            }

            // An empty list is turned into null, so the listener sees either null or a non-empty
            // list.
            if (!arrFiles.isEmpty()) {
                return arrFiles;
            }
        } catch (Exception e) {
            return null;
        }

        return null;
    }

    @Override
    public ArrayList<DocumentFile> doInBackground(Void... params) {
        // Runs on the worker thread. All the DocumentFile I/O happens inside this call.
        return findMatchingFiles();
    }

    @Override
    public void onPreExecute() {
        // Runs on the UI thread before doInBackground starts.
        mLoadPreviewsListener.onLoadStart();
    }

    @Override
    public void onPostExecute(ArrayList<DocumentFile> files) {
        // Runs on the UI thread with either null or a non-empty list.
        mLoadPreviewsListener.onLoadComplete(files);
    }

    @Override
    public void onProgressUpdate(String... values) {
        // Every publishProgress call in this class passes exactly one string, so only the first
        // value is read.
        String progressDesc = values[0];

        // Notify User
        mLoadPreviewsListener.onLoadProgressUpdate(progressDesc);
    }


}
