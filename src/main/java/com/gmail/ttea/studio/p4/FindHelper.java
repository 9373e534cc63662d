/*
 * Decides whether a DocumentFile matches the user's find criteria, which are read from a string
 * map keyed by P4Helper constants, and whether two files hold the same bytes. isDocFileAddable
 * picks one matcher by find option: name, size, type or date. docFileContentEquals screens by
 * length and path, then compareDocFilesByteToByte streams both files through
 * compareDocFilesChunkBytes. The size, type and date matchers catch their own exceptions and
 * return false, so bad input excludes a file rather than failing the search. Nothing is stored
 * between calls.
 */
package com.gmail.ttea.studio.p4;

import static com.gmail.ttea.studio.p4.P4Helper.*;

import android.content.Context;

import androidx.documentfile.provider.DocumentFile;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

public class FindHelper {
    /**
     * Checks lengths first, then compares content in 4096-byte chunks, e.g. 10000 bytes gives 2
     * full chunks plus an 1808-byte residue. Any exception, such as a failed open, counts as not
     * equal. Both streams are closed on every way out.
     */
    public static boolean compareDocFilesByteToByte(DocumentFile docFile1, DocumentFile docFile2, Context context) {
        InputStream is1 = null;
        InputStream is2 = null;
        try {
            // Unequal lengths give an answer without opening either stream.
            if(docFile1.length() != docFile2.length())
                return false;
            long fileSize = docFile1.length();
            is1 = context.getContentResolver().openInputStream(docFile1.getUri());
            is2 = context.getContentResolver().openInputStream(docFile2.getUri());
            // Only sizes above one buffer are split; a file of exactly one buffer, or an empty
            // one, is read as a single chunk.
            if(fileSize > BUFFER_SIZE_IN_BYTES_FAST) {
                long chunkSize = BUFFER_SIZE_IN_BYTES_FAST;
                long totalChunks = fileSize / chunkSize;
                long residue = fileSize % chunkSize;
                // Stops at the first chunk that differs, so later bytes are never read.
                for (int i = 0; i < totalChunks; i++) {
                    if (compareDocFilesChunkBytes(is1, is2, chunkSize)) {
                        continue;
                    } else {
                        return false;
                    }
                }
                // With no residue, control falls through to the final return true, e.g. 8192 bytes
                // is exactly two chunks.
                if (residue > 0) {
                    if (compareDocFilesChunkBytes(is1, is2, residue)) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
            else {
                if (compareDocFilesChunkBytes(is1, is2, fileSize)) {
                    return true;
                } else {
                    return false;
                }
            }
            return true;
        }
        catch (Exception e) {
            // Also catches the EOFException that readFully throws if a stream ends before its
            // chunk is full.
            return false;
        }
        finally {
            try {
                if (is1 != null)
                    is1.close();
                if (is2 != null)
                    is2.close();
            }
            catch (IOException e) {
                // Intentionally blank
            }
        }
    }

    public static boolean compareDocFilesChunkBytes(InputStream is1, InputStream is2, long chunkSize) throws IOException {
        // Both buffers are chunkSize bytes, so a chunk must fit in an int-sized array; the caller
        // here never passes more than one buffer's worth.
        byte[] data1 = new byte[(int)chunkSize];
        byte[] data2 = new byte[(int)chunkSize];
        // A zero-size chunk reads 0 bytes, not -1, so empty files reach the equals check and
        // compare equal.
        int data1Length = is1.read(data1);
        int data2Length = is2.read(data2);
        if(data1Length != -1 && data2Length != -1) {
            // A read may return fewer bytes than asked for, so each chunk is filled to its size.
            new DataInputStream(is1).readFully(data1, data1Length, data1.length - data1Length);
            // DataInputStream adds no buffering, so wrapping the stream here takes no bytes away
            // from later chunks.
            new DataInputStream(is2).readFully(data2, data2Length, data2.length - data2Length);
            return Arrays.equals(data1, data2);
        }
        // End of either stream counts as equal
        return true;
    }

    public static boolean docFileContentEquals(DocumentFile docFile1, DocumentFile docFile2, Context context) {
        if(docFile1.length() == docFile2.length()) {
            // The same path means the same document, so a file is not reported as a copy of
            // itself.
            if(docFile1.getUri().getPath().equals(docFile2.getUri().getPath()))
                return false;
            else {
                if(compareDocFilesByteToByte(docFile1, docFile2, context))
                    return true;
                else
                    return false;
            }
        }
        else {
            return false;
        }
    }

    public static boolean isDocFileAddable(DocumentFile docFile, HashMap<String, String> userInputMap) {
        boolean result = false;
        // The option must be in the map: switching on a null String throws NullPointerException,
        // which nothing here catches. Options other than these four, such as duplicate or cache,
        // always give false.
        switch (userInputMap.get(DATA_KEY_USER_INPUT_FIND_OPTION)) {
            case FIND_OPTION_BY_NAME:
                result = isDocFileAddableFindByName(docFile, userInputMap);
                break;
            case FIND_OPTION_BY_SIZE:
                result = isDocFileAddableFindBySize(docFile, userInputMap);
                break;
            case FIND_OPTION_BY_TYPE:
                result = isDocFileAddableFindByType(docFile, userInputMap);
                break;
            case FIND_OPTION_BY_DATE:
                result = isDocFileAddableFindByDate(docFile, userInputMap);
                break;
            default:
                result = false;
        }
        return result;
    }

    public static boolean isDocFileAddableFindByName(DocumentFile docFile, HashMap<String, String> userInputMap) {
        String docFileName = docFile.getName();
        String docFileSearchName = userInputMap.get(DATA_KEY_USER_INPUT_FIND_BY_NAME_ET_SEARCH_NAME);
        // Boolean.valueOf is true only for "true" in any letter case, so a missing key reads as
        // false.
        if(Boolean.valueOf(userInputMap.get(DATA_KEY_USER_INPUT_FIND_BY_NAME_CB_IGNORE_CASE))) {
            docFileName = docFileName.toLowerCase();
            docFileSearchName = docFileSearchName.toLowerCase();
        }
        // Checkboxes are tested in the order contains, wildcard, regex, so the first one set wins;
        // with none set, the names must be exactly equal.
        if(Boolean.valueOf(userInputMap.get(DATA_KEY_USER_INPUT_FIND_BY_NAME_CB_CONTAINS))) {
            if(docFileName.contains(docFileSearchName))
                return true;
            else
                return false;
        }
        else if(Boolean.valueOf(userInputMap.get(DATA_KEY_USER_INPUT_FIND_BY_NAME_CB_WILD_CARD))) {
            try {
                // Converts wildcards to regex, e.g. "IMG_*.jpg" becomes "IMG_.*\\.jpg". A literal
                // dot is escaped first; the other escapes run after the wildcards, so the inserted
                // text is never escaped.
                docFileSearchName = docFileSearchName.replace(".", "\\.");
                docFileSearchName = docFileSearchName.replace("*", ".*");
                docFileSearchName = docFileSearchName.replace("?", ".");
                docFileSearchName = docFileSearchName.replace("(", "\\(");
                docFileSearchName = docFileSearchName.replace(")", "\\)");
                docFileSearchName = docFileSearchName.replace("[", "\\[");
                docFileSearchName = docFileSearchName.replace("]", "\\]");
                docFileSearchName = docFileSearchName.replace("$", "\\$");
                // matches needs the whole name to fit, e.g. "IMG_.*\\.jpg" matches "IMG_01.jpg"
                // but not "old_IMG_01.jpg"; characters such as + or { pass to the regex unchanged.
                return docFileName.matches(docFileSearchName);
            }
            catch (Exception e) {
                // A PatternSyntaxException from a bad pattern lands here and excludes the file.
                return false;
            }
        }
        else if(Boolean.valueOf(userInputMap.get(DATA_KEY_USER_INPUT_FIND_BY_NAME_CB_REGEX))) {
            try {
                // The user's text is used as a full-match regex with no escaping.
                return docFileName.matches(docFileSearchName);
            }
            catch (Exception e) {
                return false;
            }
        }
        else {
            if(docFileName.equals(docFileSearchName))
                return true;
            else
                return false;
        }
    }

    public static boolean isDocFileAddableFindBySize(DocumentFile docFile, HashMap<String, String> userInputMap) {
        try {
            String radioButtonSelected = userInputMap.get(DATA_KEY_USER_INPUT_FIND_BY_SIZE_RB_VALUE);
            long valueToCompare;
            switch (radioButtonSelected) {
                case FIND_BY_SIZE_VALUE_10MB:
                    // The thresholds are binary megabytes, e.g. 10 * 1024 * 1024 = 10485760.
                    valueToCompare = 10485760;
                    break;
                case FIND_BY_SIZE_VALUE_50MB:
                    valueToCompare = 52428800;
                    break;
                case FIND_BY_SIZE_VALUE_100MB:
                    valueToCompare = 104857600;
                    break;
                case FIND_BY_SIZE_VALUE_500MB:
                    valueToCompare = 524288000;
                    break;
                default:
                    // An unrecognised value gives 0, so every file matches; a missing value makes
                    // the switch throw and the file is excluded.
                    valueToCompare = 0;
                    break;
            }
            long docFileSize = docFile.length();
            // Inclusive: a file of exactly 10485760 bytes passes the 10MB option.
            if (docFileSize >= valueToCompare)
                return true;
        }
        catch (Exception e) {
            // Intentionally blank
        }
        return false;
    }

    public static boolean isDocFileAddableFindByType(DocumentFile docFile, HashMap<String, String> userInputMap) {
        try {
            // The name is lowercased, so extensions from P4Helper match only when written in lower
            // case.
            String docFileName = docFile.getName().toLowerCase();
            String docFileType = userInputMap.get(DATA_KEY_USER_INPUT_FIND_BY_TYPE_RB_VALUE);
            ArrayList<String> extensionsPerType = new ArrayList<>();
            extensionsPerType.addAll(P4Helper.getFileExtensionsPerFileType(docFileType));
            for(String eachExtension: extensionsPerType) {
                // endsWith checks only the name's tail, so the extension text decides whether a
                // dot is required.
                if(docFileName.endsWith(eachExtension))
                    return true;
            }
        }
        catch (Exception e) {
            // Intentionally blank
        }
        return false;
    }

    public static boolean isDocFileAddableFindByDate(DocumentFile docFile, HashMap<String, String> userInputMap) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(DEFAULT_SIMPLE_DATE_FORMAT);
            // Formatting then parsing drops any time detail the pattern lacks, so both dates
            // compare at the same precision; if the pattern held only a day, a file changed on the
            // selected day would be neither before nor after it.
            Date docFileDate = sdf.parse(sdf.format(new Date(docFile.lastModified())));
            Date selectedDate = sdf.parse(userInputMap.get(DATA_KEY_USER_INPUT_FIND_BY_DATE_TV_SELECTED_DATE_VALUE));
            String rbValue = userInputMap.get(DATA_KEY_USER_INPUT_FIND_BY_DATE_RB_VALUE);
            // Both tests are strict, and any other radio value excludes the file.
            if(rbValue.equals(FIND_BY_DATE_VALUE_BEFORE)) {
                if(docFileDate.compareTo(selectedDate) < 0) {
                    return true;
                }
            }
            else if(rbValue.equals(FIND_BY_DATE_VALUE_AFTER)) {
                if(docFileDate.compareTo(selectedDate) > 0) {
                    return true;
                }
            }
        }
        catch(Exception e) {
            // Intentionally blank
        }
        return false;
    }
}
