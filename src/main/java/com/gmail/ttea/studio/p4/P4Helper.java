/*
 * Keeps the constants that screens and LoadPreviewAsyncTask share through the user-input map and
 * SharedPreferences. These are the map keys, the find-option labels, the per-option values and the
 * folder names used in matching. It also offers stateless static helpers: one maps radio-button
 * ids to option values, and others format sizes, build extension lists, show toasts, start the
 * document-tree picker and write preferences. Find options are compared with equals against these
 * exact strings, so renaming a label changes which branch a search takes.
 */
package com.gmail.ttea.studio.p4;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class P4Helper {

    public static final String SHARE_PREF_KEY_FIND_OPTION = "SHARE_PREF_KEY_FIND_OPTION";
    public static final String SHARE_PREF_KEY_APP_STARTED_VERY_FIRST_TIME = "share_pref_key_app_started_very_first_time";
    /**
     * Holds the tree URI as a string, which LoadPreviewAsyncTask passes to Uri.parse and
     * DocumentFile.fromTreeUri.
     */
    public static final String DATA_KEY_USER_INPUT_TARGET_FOLDER = "data_key_user_input_target_folder";
    public static final String DATA_KEY_USER_INPUT_FIND_OPTION = "data_key_user_input_find_option";
    public static final String DATA_KEY_USER_INPUT_FIND_BY_NAME_ET_SEARCH_NAME = "data_key_user_input_find_by_name_et_search_name";
    public static final String DATA_KEY_USER_INPUT_FIND_BY_NAME_CB_IGNORE_CASE = "data_key_user_input_find_by_name_cb_ignore_case";
    public static final String DATA_KEY_USER_INPUT_FIND_BY_NAME_CB_CONTAINS = "data_key_user_input_find_by_name_cb_contains";
    public static final String DATA_KEY_USER_INPUT_FIND_BY_NAME_CB_WILD_CARD = "data_key_user_input_find_by_name_cb_wild_card";
    public static final String DATA_KEY_USER_INPUT_FIND_BY_NAME_CB_REGEX = "data_key_user_input_find_by_name_cb_regex";
    public static final String DATA_KEY_USER_INPUT_FIND_BY_SIZE_RB_VALUE = "data_key_user_input_find_by_size_rb_value";
    public static final String DATA_KEY_USER_INPUT_FIND_BY_FOLDER_CB_INCLUDE_SUB_FOLDERS = "data_key_user_input_find_by_folder_cb_include_sub_folders";
    public static final String DATA_KEY_USER_INPUT_FIND_BY_DATE_RB_VALUE = "data_key_user_input_find_by_date_rb_value";
    public static final String DATA_KEY_USER_INPUT_FIND_BY_DATE_TV_SELECTED_DATE_VALUE = "data_key_user_input_find_by_date_tv_selected_date_value";
    public static final String DATA_KEY_USER_INPUT_FIND_BY_TYPE_RB_VALUE = "data_key_user_input_find_by_type_rb_value";
    public static final String DATA_KEY_USER_INPUT_FIND_BY_FOLDER_NAME_ET_SEARCH_NAME = "data_key_user_input_find_by_folder_name_et_search_name";
    /**
     * This flag and the contains flag below are stored as the strings "true" or "false".
     */
    public static final String DATA_KEY_USER_INPUT_FIND_BY_FOLDER_NAME_CB_IGNORE_CASE = "data_key_user_input_find_by_folder_name_cb_ignore_case";
    public static final String DATA_KEY_USER_INPUT_FIND_BY_FOLDER_NAME_CB_CONTAINS = "data_key_user_input_find_by_folder_name_cb_contains";
    /**
     * These labels act as both the option identifiers and the values compared in
     * LoadPreviewAsyncTask.
     */
    public static final String FIND_OPTION_BY_NAME = "Find Files By Name";
    public static final String FIND_OPTION_BY_TYPE = "Find Files By Type";
    public static final String FIND_OPTION_BY_DATE = "Find Files By Date";
    public static final String FIND_OPTION_BY_SIZE = "Find Large Files";
    public static final String FIND_OPTION_BY_DUPLICATE = "Find Duplicate Files";
    public static final String FIND_OPTION_BY_FOLDER = "Find All Files In Folder";
    public static final String FIND_OPTION_BY_RECYCLE_TRASH = "Find Recycle/Trash Files";
    public static final String FIND_OPTION_BY_CACHE = "Find Cache Files";
    public static final String FIND_OPTION_BY_FOLDER_NAME = "Find Files By Folder Name";
    public static final String FIND_OPTION_BY_DOWNLOADS = "Find Downloads";
    /**
     * Finding by name is the option assumed when none has been chosen.
     */
    public static final String DEFAULT_FIND_OPTION = FIND_OPTION_BY_NAME;
    /**
     * Values returned by getSelectedFileDateOption.
     */
    public static final String FIND_BY_DATE_VALUE_BEFORE = "find_by_date_value_before";
    public static final String FIND_BY_DATE_VALUE_AFTER = "find_by_date_value_after";
    /**
     * Values returned by getSelectedFileTypeOption and read by getFileExtensionsPerFileType.
     */
    public static final String FIND_BY_TYPE_VALUE_IMAGES = "find_by_type_value_images";
    public static final String FIND_BY_TYPE_VALUE_VIDEOS = "find_by_type_value_videos";
    public static final String FIND_BY_TYPE_VALUE_AUDIO = "find_by_type_value_audio";
    public static final String FIND_BY_TYPE_VALUE_DOCUMENTS = "find_by_type_value_documents";
    /**
     * Values returned by getSelectedSizeOption.
     */
    public static final String FIND_BY_SIZE_VALUE_10MB = "find_by_size_value_10mb";
    public static final String FIND_BY_SIZE_VALUE_50MB = "find_by_size_value_50mb";
    public static final String FIND_BY_SIZE_VALUE_100MB = "find_by_size_value_100mb";
    public static final String FIND_BY_SIZE_VALUE_500MB = "find_by_size_value_500mb";
    public static final int LOAD_PREVIEW_FILES_COMPLETELY = -1;
    /**
     * A SimpleDateFormat pattern: abbreviated month, day without padding, then a comma and a
     * four-digit year.
     */
    public static final String DEFAULT_SIMPLE_DATE_FORMAT = "MMM d, yyyy";
    /**
     * Folder names are compared in lowercase. Recycle and trash match as substrings, while the
     * cache, temp and tmp names need whole-name equality.
     */
    public static final String CUSTOM_DIR_NAME_RECYCLE = "recycle";
    public static final String CUSTOM_DIR_NAME_TRASH = "trash";
    public static final String CUSTOM_DIR_NAME_CACHE = "cache";
    /**
     * Dotted variants are listed separately because cache folders are matched by equality, not by
     * substring.
     */
    public static final String CUSTOM_DIR_NAME_DOT_CACHE = ".cache";
    public static final String CUSTOM_DIR_NAME_TEMP = "temp";
    public static final String CUSTOM_DIR_NAME_DOT_TEMP = ".temp";
    public static final String CUSTOM_DIR_NAME_TMP = "tmp";
    public static final String CUSTOM_DIR_NAME_DOT_TMP = ".tmp";
    /**
     * Matched by case-insensitive equality, so a folder named "Downloads" does not match.
     */
    public static final String CUSTOM_DIR_NAME_DOWNLOAD = "download";
    public static final int BUFFER_SIZE_IN_BYTES_FAST = 4096;
    /**
     * The only request code that openFileExplorer acts on.
     */
    public static final int REQUEST_CODE_OPEN_TARGET_DIR = 16741;


    /**
     * Shows a long-duration toast centred on screen with no offset.
     */
    public static void displayToastMessage(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Maps a type value to lowercase extensions that include the leading dot. ".3gp" appears under
     * both videos and audio. An unrecognised value gives an empty list, and a null value makes the
     * String switch throw a NullPointerException.
     */
    public static ArrayList<String> getFileExtensionsPerFileType(String selectedFileTypeOption) {
        ArrayList<String> arrFileExtensions = new ArrayList<>();

        switch (selectedFileTypeOption) {
            case FIND_BY_TYPE_VALUE_IMAGES:
                arrFileExtensions.add(".bmp");
                arrFileExtensions.add(".gif");
                arrFileExtensions.add(".jpg");
                arrFileExtensions.add(".jpeg");
                arrFileExtensions.add(".png");
                arrFileExtensions.add(".webp");
                arrFileExtensions.add(".heic");
                arrFileExtensions.add(".heif");
                break;
            case FIND_BY_TYPE_VALUE_VIDEOS:
                arrFileExtensions.add(".3gp");
                arrFileExtensions.add(".mp4");
                arrFileExtensions.add(".webm");
                arrFileExtensions.add(".mkv");
                arrFileExtensions.add(".ts");
                break;
            case FIND_BY_TYPE_VALUE_AUDIO:
                arrFileExtensions.add(".mp3");
                arrFileExtensions.add(".wav");
                arrFileExtensions.add(".ogg");
                arrFileExtensions.add(".aac");
                arrFileExtensions.add(".3gp");
                arrFileExtensions.add(".m4a");
                break;
            case FIND_BY_TYPE_VALUE_DOCUMENTS:
                arrFileExtensions.add(".doc");
                arrFileExtensions.add(".docx");
                arrFileExtensions.add(".html");
                arrFileExtensions.add(".htm");
                arrFileExtensions.add(".odt");
                arrFileExtensions.add(".pdf");
                arrFileExtensions.add(".xls");
                arrFileExtensions.add(".xlsx");
                arrFileExtensions.add(".ods");
                arrFileExtensions.add(".ppt");
                arrFileExtensions.add(".pptx");
                arrFileExtensions.add(".txt");
                break;
        }

        return arrFileExtensions;
    }

    /**
     * Uses binary units of 1024 and DecimalFormat "#.##", which keeps at most two decimals and
     * drops trailing zeros. For example, 1536 gives "1.5 KB", 1048576 gives "1 MB", 1500000 gives
     * "1.43 MB" and 1023 gives "1023 bytes".
     */
    public static String getReadableFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#.##");

        double kilobyte = 1024;
        double megabyte = kilobyte * 1024;
        double gigabyte = megabyte * 1024;

        double dSize = size;

        if (dSize >= gigabyte) {
            return (df.format(dSize / gigabyte)) + " GB";
        } else if (dSize >= megabyte) {
            return (df.format(dSize / megabyte)) + " MB";
        } else if (dSize >= kilobyte) {
            return (df.format(dSize / kilobyte)) + " KB";
        } else {
            return String.valueOf(size) + " bytes";
        }
    }

    /**
     * Every id except rb_date_after, including -1 for no selection, maps to the before value.
     */
    public static String getSelectedFileDateOption(int selectedId) {
        String dataValue = FIND_BY_DATE_VALUE_BEFORE;

        switch (selectedId) {
            case R.id.rb_date_after:
                dataValue = FIND_BY_DATE_VALUE_AFTER;
                break;
        }

        return dataValue;
    }

    /**
     * Images is the default for any id not listed, including no selection.
     */
    public static String getSelectedFileTypeOption(int selectedId) {
        String dataValue = FIND_BY_TYPE_VALUE_IMAGES;

        switch (selectedId) {
            case R.id.rb_type_videos:
                dataValue = FIND_BY_TYPE_VALUE_VIDEOS;
                break;
            case R.id.rb_type_audio:
                dataValue = FIND_BY_TYPE_VALUE_AUDIO;
                break;
            case R.id.rb_type_documents:
                dataValue = FIND_BY_TYPE_VALUE_DOCUMENTS;
                break;
        }

        return dataValue;
    }

    /**
     * The 10MB value is the default for any id not listed.
     */
    public static String getSelectedSizeOption(int selectedId) {
        String dataValue = FIND_BY_SIZE_VALUE_10MB;

        switch (selectedId) {
            case R.id.rb_50mb:
                dataValue = FIND_BY_SIZE_VALUE_50MB;
                break;
            case R.id.rb_100mb:
                dataValue = FIND_BY_SIZE_VALUE_100MB;
                break;
            case R.id.rb_500mb:
                dataValue = FIND_BY_SIZE_VALUE_500MB;
                break;
        }

        return dataValue;
    }

    /**
     * Does nothing unless requestCode is REQUEST_CODE_OPEN_TARGET_DIR. Otherwise it opens the
     * system folder picker limited to local content, and the result comes back to the activity's
     * onActivityResult with the same code.
     */
    public static void openFileExplorer(Activity activity, int requestCode) {
        if (requestCode == REQUEST_CODE_OPEN_TARGET_DIR) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background. A null
     * Boolean throws a NullPointerException when it is unboxed.
     */
    public static void updateSharedPrefBooleanValues(SharedPreferences sharedPreferences, String key, Boolean value) {
        SharedPreferences.Editor prefEdit = sharedPreferences.edit();
        prefEdit.putBoolean(key, value);
        prefEdit.apply();
    }

    /**
     * Writes the string with apply, so a later read through the same SharedPreferences sees it at
     * once.
     */
    public static void updateSharedPrefValues(SharedPreferences sharedPreferences, String key, String value) {
        SharedPreferences.Editor prefEdit = sharedPreferences.edit();
        prefEdit.putString(key, value);
        prefEdit.apply();
    }


}
