/*
 * Runs a file-cleaning screen. The user picks a target folder in the system picker and a find
 * option that is stored in shared preferences, and then sets that option's controls. While a
 * folder is set, each change rebuilds a string map of settings and starts a LoadPreviewAsyncTask.
 * Its callbacks fill a result list that this activity shares with a RecyclerView adapter. Rows can
 * be inspected, opened in another app or dropped from the list. Delete asks for confirmation and
 * then passes the list to DeleteFilesAsyncTask, whose callbacks reset the whole screen.
 */
package com.gmail.ttea.studio.p4;

import static com.gmail.ttea.studio.p4.P4Helper.*;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * The activity is the listener for its own widgets, its dialogs, the list adapter and both async
 * tasks. Nearly every callback ends in refreshUi, setFindOptionExtraDesc or
 * collectUserInputLoadFilePreviews.
 */
public class CleanMainActivity extends AppCompatActivity implements View.OnClickListener,
        LoadPreviewsListener, CompoundButton.OnCheckedChangeListener, DialogInterface.OnDismissListener,
        CloseFindOptionListener, OnRecyclerViewItemClickListener, RadioGroup.OnCheckedChangeListener,
        DatePickerDialog.OnDateSetListener, DeleteListener {

    public AdView mAdView;
    public TextView tvTargetFolderPath, tvInputsSizeCount, tvProgressTitle, tvSelectedFindOption,
            tvSelectedFindOptionDesc, tvSelectedFindOptionDescExtra, tvSelectedDateValue;
    public Button btnSetTargetFolder, btnSetFindOption, btnSetDate, btnDelete;
    public RadioGroup rgFindBySize, rgFindByType, rgFindByDate;
    public CheckBox cbFindByFolderIncludeSubFolders,
            cbFindByNameIgnoreCase, cbFindByNameContains, cbFindByNameWildCard, cbFindByNameRegex,
            cbFindByFolderNameIgnoreCase, cbFindByFolderNameContains;
    public EditText etFindByName, etFindByFolderName;
    public LinearLayout llFindByFolder, llFindByName, llFindBySize, llFindByType, llFindByDate,
            llFindByFolderName;
    /**
     * Assigned in onCreate, so getContext returns null until the first instance of this activity
     * has been created.
     */
    public static Context context;

    /**
     * Settings for one load, every value a string, with booleans written through String.valueOf.
     * The map is cleared and rebuilt on each full reload, so keys from a previously selected
     * option never reach the next task.
     */
    public HashMap<String, String> mUserInputData;
    /**
     * Folder chosen in the system picker. While it is null, collectUserInputLoadFilePreviews does
     * nothing, neither loading results nor removing rows.
     */
    public Uri mUriTargetDir;
    public List<Uri> mInputUris;
    /**
     * Total bytes of the listed results, shown in the count line. A row removal lowers it by
     * subtraction instead of summing the list again.
     */
    public long mInputSize;
    /**
     * The same list object that onCreate hands to the adapter. It is cleared and refilled in place
     * and never reassigned, so this field and the adapter keep working on one instance.
     */
    public ArrayList<DocumentFile> mSearchResultDocumentFiles;

    /**
     * Most recent preview load. It is cancelled before a replacement is started.
     */
    public LoadPreviewAsyncTask mLoadPreviewAsyncTask;
    /**
     * Holds the selected find option and the first-launch flag.
     */
    public SharedPreferences appSharedPref;

    public RecyclerView rvDocFiles;
    public DocumentFileAdapter mDocFileAdapter;
    public RecyclerView.LayoutManager layoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        mUserInputData = new HashMap<>();
        mUriTargetDir = null;
        mInputUris = new ArrayList<>();
        mInputSize = 0;
        // The theme is set before super.onCreate so that the layout inflated below picks it up.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        // getContext() returns the application context, which the async tasks and toasts use; a
        // static field holding this activity would keep it after it is destroyed.
        context = getApplicationContext();
        setContentView(R.layout.activity_main_clean);

        // variables
        mLoadPreviewAsyncTask = null;

        // find ui views
        btnSetTargetFolder = findViewById(R.id.btn_set_target_folder);
        tvTargetFolderPath = findViewById(R.id.tv_target_folder_path);
        btnSetFindOption = findViewById(R.id.btn_set_find_option);
        tvSelectedFindOption = findViewById(R.id.tv_selected_find_option);
        tvSelectedFindOptionDesc = findViewById(R.id.tv_selected_find_option_desc);
        tvSelectedFindOptionDescExtra = findViewById(R.id.tv_selected_find_option_extra_desc);
        llFindByFolder = findViewById(R.id.ll_find_by_folder);
        cbFindByFolderIncludeSubFolders = findViewById(R.id.find_by_folder_cb_include_sub_folders);
        llFindByName = findViewById(R.id.ll_find_by_name);
        etFindByName = findViewById(R.id.find_by_name_et);
        cbFindByNameIgnoreCase = findViewById(R.id.find_by_name_cb_ignore_case);
        cbFindByNameContains = findViewById(R.id.find_by_name_cb_contains);
        cbFindByNameWildCard = findViewById(R.id.find_by_name_cb_wildcard);
        cbFindByNameRegex = findViewById(R.id.find_by_name_cb_regex);
        llFindByFolderName = findViewById(R.id.ll_find_by_folder_name);
        etFindByFolderName = findViewById(R.id.find_by_folder_name_et);
        cbFindByFolderNameIgnoreCase = findViewById(R.id.find_by_folder_name_cb_ignore_case);
        cbFindByFolderNameContains = findViewById(R.id.find_by_folder_name_cb_contains);
        llFindBySize = findViewById(R.id.ll_find_by_size);
        rgFindBySize = findViewById(R.id.rg_find_by_size_options);
        llFindByType = findViewById(R.id.ll_find_by_type);
        rgFindByType = findViewById(R.id.rg_find_by_type_options);
        llFindByDate = findViewById(R.id.ll_find_by_date);
        rgFindByDate = findViewById(R.id.rg_find_by_date_options);
        btnSetDate = findViewById(R.id.btn_set_date);
        tvSelectedDateValue = findViewById(R.id.tv_selected_date_value);
        tvInputsSizeCount = findViewById(R.id.tv_loaded_files_count_size);
        tvProgressTitle = findViewById(R.id.tv_load_progress);
        btnDelete = findViewById(R.id.btn_delete);

        // recycler view
        rvDocFiles = findViewById(R.id.rv_input_files);
        layoutManager = new LinearLayoutManager(this);
        rvDocFiles.setLayoutManager(layoutManager);
        mSearchResultDocumentFiles = new ArrayList<>();
        // The adapter shares mSearchResultDocumentFiles. Loads and removals change that list and
        // then call notifyDataSetChanged.
        mDocFileAdapter = new DocumentFileAdapter(this, mSearchResultDocumentFiles);
        // Row clicks come back to onItemClick with the row position and the child view that was
        // tapped.
        mDocFileAdapter.setOnRecyclerViewItemClickListener(this);
        rvDocFiles.setAdapter(mDocFileAdapter);
        rvDocFiles.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // set click listeners
        btnSetTargetFolder.setOnClickListener(this);
        btnSetFindOption.setOnClickListener(this);
        cbFindByFolderIncludeSubFolders.setOnCheckedChangeListener(this);
        etFindByName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Empty text does not reload. Clearing the field, as resetUiValues does, therefore
                // leaves the current results in place.
                if (s != null && !s.toString().isEmpty()) {

                    collectUserInputLoadFilePreviews();
                }
            }
        });
        // All four name checkboxes share onCheckedChanged, which keeps the contains, wildcard and
        // regex modes exclusive.
        cbFindByNameContains.setOnCheckedChangeListener(this);
        cbFindByNameIgnoreCase.setOnCheckedChangeListener(this);
        cbFindByNameWildCard.setOnCheckedChangeListener(this);
        cbFindByNameRegex.setOnCheckedChangeListener(this);
        etFindByFolderName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Same rule as the name field: only non-empty text triggers a reload.
                if (s != null && !s.toString().isEmpty()) {

                    collectUserInputLoadFilePreviews();
                }
            }
        });
        cbFindByFolderNameIgnoreCase.setOnCheckedChangeListener(this);
        cbFindByFolderNameContains.setOnCheckedChangeListener(this);
        // A change in any of the three radio groups goes to the RadioGroup overload of
        // onCheckedChanged.
        rgFindBySize.setOnCheckedChangeListener(this);
        rgFindByType.setOnCheckedChangeListener(this);
        rgFindByDate.setOnCheckedChangeListener(this);
        btnSetDate.setOnClickListener(this);
        btnDelete.setOnClickListener(this);

        // Ads
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView =  findViewById(R.id.adview_clean_banner);
        mAdView.loadAd(adRequest);

        Helper.setupBottomNavigationView(this, findViewById(R.id.bottomNavViewBar));
        appSharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // refreshUi reads appSharedPref, so it can only run after the preferences are fetched on
        // the line above.
        refreshUi();

        // Reads true when the key was never written, so the welcome screen opens only on the first
        // launch. The flag is stored as false before the welcome activity starts.
        boolean isFirstTime = appSharedPref.getBoolean(SHARE_PREF_KEY_APP_STARTED_VERY_FIRST_TIME, true);
        if (isFirstTime){

            P4Helper.updateSharedPrefBooleanValues(appSharedPref, SHARE_PREF_KEY_APP_STARTED_VERY_FIRST_TIME, false);
            Intent intent = new Intent(this, WelcomeActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Checking contains or wildcard clears the other two matching modes, and checking regex also
     * clears ignore-case. Unchecking a box changes no other box. setChecked(false) on a box that
     * was checked fires this listener again, so one click can run nested reloads, each of which
     * replaces the previous load task.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (buttonView.getId() == cbFindByNameContains.getId() && isChecked) {

            cbFindByNameWildCard.setChecked(false);
            cbFindByNameRegex.setChecked(false);
        } else if (buttonView.getId() == cbFindByNameWildCard.getId() && isChecked) {

            cbFindByNameContains.setChecked(false);
            cbFindByNameRegex.setChecked(false);
        }
        else if (buttonView.getId() == cbFindByNameRegex.getId() && isChecked) {

            cbFindByNameIgnoreCase.setChecked(false);
            cbFindByNameContains.setChecked(false);
            cbFindByNameWildCard.setChecked(false);
        }

        // The outermost call runs after any nested ones, so the extra description ends up matching
        // the final box states.
        setFindOptionExtraDesc();
        collectUserInputLoadFilePreviews();
    }

    /**
     * Any size, type or date choice updates the extra description and restarts the load with the
     * new choice.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        setFindOptionExtraDesc();
        collectUserInputLoadFilePreviews();
    }

    /**
     * When a dialog reports its dismissal to this activity, the results are reloaded with the
     * current settings.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {

        collectUserInputLoadFilePreviews();
    }

    /**
     * The find-option and date buttons build a fragment that is shown at the end. The folder and
     * delete buttons return early because they need no fragment.
     */
    @Override
    public void onClick(View v) {

        DialogFragment dialogFragment = null;
        String tag = null;
        if (v.getId() == btnSetFindOption.getId()) {

            dialogFragment = FindOptionsDialogFragment.newInstance(getString(R.string.set_find_option_dialog_title));
            // The tag identifies the fragment in the fragment manager when it is shown.
            tag = "dialog";

        } else if (v.getId() == btnSetDate.getId()) {

            dialogFragment = new DatePickerFragment();
            tag = "date picker";
        } else if (v.getId() == R.id.btn_set_target_folder){

            // The chosen folder comes back in onActivityResult under REQUEST_CODE_OPEN_TARGET_DIR.
            P4Helper.openFileExplorer(this, REQUEST_CODE_OPEN_TARGET_DIR);
            return;

        } else if (v.getId() == btnDelete.getId()){

            // With no results there is nothing to delete, so a toast is shown in place of the
            // confirmation dialog.
            if (mSearchResultDocumentFiles.isEmpty()){

                P4Helper.displayToastMessage(getContext(),
                        getString(R.string.err_msg_empty_input_files));
                return;
            }

            deleteFiles();
            return;
        }

        if (dialogFragment != null) {

            FragmentManager fragmentManager = getSupportFragmentManager();
            dialogFragment.show(fragmentManager, tag);
        }
    }

    /**
     * refreshUi re-reads the find option and clears the text fields before the reload, so the load
     * uses the newly chosen option with empty name inputs.
     */
    @Override
    public void onDialogClosedRefreshLoad(DialogInterface dialogInterface) {

        refreshUi();
        collectUserInputLoadFilePreviews();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful folder pick is handled. Cancelling the picker keeps the previous
        // folder and its results.
        if (requestCode == REQUEST_CODE_OPEN_TARGET_DIR && resultCode == Activity.RESULT_OK) {

            if (data != null) {
                try {

                    mUriTargetDir = data.getData();
                    tvTargetFolderPath.setVisibility(View.VISIBLE);
                    // Shows only the path part of the returned URI.
                    tvTargetFolderPath.setText(mUriTargetDir.getPath());

                    // Setting a folder is what allows loading, so the first preview for this
                    // folder starts here.
                    collectUserInputLoadFilePreviews();
                } catch (Exception e) {

                }
            }
        }
    }

    @Override
    public void onPostResume() {
        super.onPostResume();

        // Rebinds every row each time the screen returns to the front, for example after viewing a
        // file in another app.
        mDocFileAdapter.notifyDataSetChanged();
    }

    /**
     * The dialog casts its host activity to OnDateSetListener, so it can only be shown from an
     * activity that implements that interface, as this one does. The chosen date is delivered to
     * onDateSet.
     */
    public static class DatePickerFragment extends DialogFragment{

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), (DatePickerDialog.OnDateSetListener) getActivity(), year, month, day);
        }
    }

    /**
     * DatePicker months are zero-based like Calendar's, so the values go straight into set.
     * Picking 5 March arrives as month 2 and is formatted as March. The time of day stays at the
     * current time.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

        Calendar selCal = Calendar.getInstance();
        selCal.set(year, month, dayOfMonth);
        SimpleDateFormat sdf = new SimpleDateFormat(DEFAULT_SIMPLE_DATE_FORMAT);
        String selDate = sdf.format(selCal.getTime());
        // The label is later read back as the date-search value in
        // collectUserInputLoadFilePreviews.
        tvSelectedDateValue.setText(selDate);

        collectUserInputLoadFilePreviews();
    }

    private void showAppChooser(DocumentFile docFile) {

        Intent intentOpenFile = new Intent(Intent.ACTION_VIEW);
        intentOpenFile.setDataAndType(docFile.getUri(), "*/*");
        intentOpenFile.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        String title = getResources().getString(R.string.app_chooser_title);

        // Create intent to show the chooser dialog
        Intent chooser = Intent.createChooser(intentOpenFile, title);

        // Verify the original intent will resolve to at least one activity
        if (intentOpenFile.resolveActivity(getPackageManager()) != null) {

            startActivity(chooser);
        }
    }

    /**
     * Taps on any of the four text columns open the properties dialog. The remove button drops
     * that row from the list without a reload, by passing its position as removeIndex.
     */
    @Override
    public void onItemClick(int position, View view) {

        if (view.getId() == R.id.tv_rv_row_name || view.getId() == R.id.tv_rv_row_path ||
                view.getId() == R.id.tv_rv_row_date || view.getId() == R.id.tv_rv_row_size)
            showDocumentFileProperties(position);
        else if (view.getId() == R.id.ib_remove_doc_file){

            collectUserInputLoadFilePreviews(position);
        }
    }

    private void showDocumentFileProperties(int position) {

        // position must be a valid index into the current result list.
        DocumentFile file = mSearchResultDocumentFiles.get(position);

        final String lineSep = "\n\n";
        final String name = "Name: " + file.getName() + lineSep;
        final String path = "Path: " + file.getUri().getPath() + lineSep;
        // Shows the readable size plus the exact byte count with US grouping, so 1234567 appears
        // as 1,234,567 bytes.
        final String size = "Size: " + P4Helper.getReadableFileSize(file.length()) +
                " (" + NumberFormat.getNumberInstance(Locale.US).format(file.length()) + " bytes)"
                + lineSep;
        // Uses the same date format as the date filter, so the values can be compared by eye.
        final String date = "Modified: " + new SimpleDateFormat(DEFAULT_SIMPLE_DATE_FORMAT)
                .format(new Date(file.lastModified())) + lineSep;

        final String details = name + path + size + date;

        new AlertDialog.Builder(this)
                .setTitle("Properties")
                .setMessage(details)
                .setCancelable(true)
                .setPositiveButton("Open", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // The dialog is dismissed before the chooser opens, so returning from the
                        // other app does not land back on it.
                        dialog.dismiss();
                        showAppChooser(file);
                    }
                })
                .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * While a load runs, the list and the delete button are hidden and the progress text takes
     * their place. The count line is cleared because it no longer matches the results.
     */
    @Override
    public void onLoadStart() {

        btnDelete.setVisibility(View.INVISIBLE);
        rvDocFiles.setVisibility(View.GONE);
        tvProgressTitle.setVisibility(View.VISIBLE);
        clearHideInputsSizeCount();
    }

    @Override
    public void onLoadProgressUpdate(String progress) {

        tvProgressTitle.setText(progress);
    }

    /**
     * Results are copied into the shared list instead of replacing it. A null or empty input
     * leaves an empty list, and updateTitleInputFilesSizeAndCount then hides the count line.
     */
    @Override
    public void onLoadComplete(ArrayList<DocumentFile> docFiles) {

        btnDelete.setVisibility(View.VISIBLE);
        rvDocFiles.setVisibility(View.VISIBLE);
        tvProgressTitle.setVisibility(View.GONE);
        mInputUris.clear();
        mSearchResultDocumentFiles.clear();

        if (docFiles != null && !docFiles.isEmpty()) {

            for (int i = 0; i < docFiles.size(); i++) {

                mSearchResultDocumentFiles.add(docFiles.get(i));
            }
        }

        mDocFileAdapter.notifyDataSetChanged();
        // Called without a size, so the total is summed from the length of each file.
        updateTitleInputFilesSizeAndCount();
    }

    /**
     * Chooses an extra hint from the stored find option and its current controls. Only type,
     * folder and name can produce one, and a null result hides the hint.
     */
    private void setFindOptionExtraDesc() {

        String selectedFindOption = appSharedPref.getString(SHARE_PREF_KEY_FIND_OPTION,
                DEFAULT_FIND_OPTION);

        String extraDesc = null;
        // The stored option is compared here ignoring case, while the switches in refreshUi and
        // collectUserInputLoadFilePreviews match it exactly.
        if (selectedFindOption.equalsIgnoreCase(FIND_OPTION_BY_TYPE)) {

            int typeCheckedId = rgFindByType.getCheckedRadioButtonId();
            if (typeCheckedId == R.id.rb_type_images)
                extraDesc = getString(R.string.tv_find_option_by_type_desc_extra_image);
            else if (typeCheckedId == R.id.rb_type_videos)
                extraDesc = getString(R.string.tv_find_option_by_type_desc_extra_video);
            else if (typeCheckedId == R.id.rb_type_audio)
                extraDesc = getString(R.string.tv_find_option_by_type_desc_extra_audio);
            else if (typeCheckedId == R.id.rb_type_documents)
                extraDesc = getString(R.string.tv_find_option_by_type_desc_extra_doc);
        } else if (selectedFindOption.equalsIgnoreCase(FIND_OPTION_BY_FOLDER)) {

            if (cbFindByFolderIncludeSubFolders.isChecked())
                extraDesc = getString(R.string.tv_find_option_by_folder_desc_extra);
        } else if (selectedFindOption.equalsIgnoreCase(FIND_OPTION_BY_NAME)) {

            // Wildcard is checked before regex. Since onCheckedChanged keeps them exclusive, at
            // most one hint applies.
            if (cbFindByNameWildCard.isChecked())
                extraDesc = getString(R.string.tv_find_option_by_name_desc_extra_wild_card);
            else if (cbFindByNameRegex.isChecked())
                extraDesc = getString(R.string.tv_find_option_by_name_desc_extra_regex);
        }

        if (extraDesc != null) {

            tvSelectedFindOptionDescExtra.setText(extraDesc);
            tvSelectedFindOptionDescExtra.setVisibility(View.VISIBLE);
        } else {

            tvSelectedFindOptionDescExtra.setVisibility(View.GONE);
            // Text is cleared as well as hidden, so a stale hint does not show when the view
            // becomes visible again.
            tvSelectedFindOptionDescExtra.setText(null);
        }
    }

    private void updateTitleInputFilesSizeAndCount() {

        updateTitleInputFilesSizeAndCount(0);
    }

    /**
     * A positive size becomes the new total, while zero or less makes it sum the length of every
     * file. After a 1200-byte file is removed from 5000 bytes, the caller passes 3800. A null or
     * empty list hides the count line instead.
     */
    private void updateTitleInputFilesSizeAndCount(long size) {

        if (mSearchResultDocumentFiles != null && !mSearchResultDocumentFiles.isEmpty()) {

            if (size > 0)
                mInputSize = size;
            else {

                mInputSize = 0;
                for (int i = 0; i < mSearchResultDocumentFiles.size(); i++)
                    mInputSize += mSearchResultDocumentFiles.get(i).length();
            }
            // The format string takes the file count and the readable total, in that order.
            String filesCountSize = String.format(getString(R.string.tv_loaded_files_count_size),
                    mSearchResultDocumentFiles.size(), P4Helper.getReadableFileSize(mInputSize));
            tvInputsSizeCount.setVisibility(View.VISIBLE);
            tvInputsSizeCount.setText(filesCountSize);
        } else
            clearHideInputsSizeCount();
    }

    /**
     * Hides every option panel, then shows only the one that matches the stored find option.
     * Recycle/trash, cache, duplicate and downloads have no panel and only get a description.
     */
    private void refreshUi() {

        llFindByFolder.setVisibility(View.GONE);
        llFindByName.setVisibility(View.GONE);
        llFindByFolderName.setVisibility(View.GONE);
        llFindBySize.setVisibility(View.GONE);
        llFindByType.setVisibility(View.GONE);
        llFindByDate.setVisibility(View.GONE);

        // Resetting before the switch matters: the date case writes today's date afterwards, and
        // resetUiValues would otherwise erase it.
        resetUiValues();
        clearHideInputsSizeCount();

        String selectedFindOption = appSharedPref.getString(SHARE_PREF_KEY_FIND_OPTION,
                DEFAULT_FIND_OPTION);
        tvSelectedFindOption.setText(selectedFindOption);
        tvSelectedFindOptionDesc.setText(null);

        String selectedFindOptionDesc = "";
        // An option that matches none of these cases leaves the description empty and every panel
        // hidden.
        switch (selectedFindOption) {

            case FIND_OPTION_BY_RECYCLE_TRASH:
                selectedFindOptionDesc = getString(R.string.tv_find_option_by_reycle_trash_desc);
                break;
            case FIND_OPTION_BY_CACHE:
                selectedFindOptionDesc = getString(R.string.tv_find_option_by_cache_desc);
                break;
            case FIND_OPTION_BY_DUPLICATE:
                selectedFindOptionDesc = getString(R.string.tv_find_option_by_duplicate_desc);
                break;
            case FIND_OPTION_BY_SIZE:
                llFindBySize.setVisibility(View.VISIBLE);
                selectedFindOptionDesc = getString(R.string.tv_find_option_by_size_desc);
                break;
            case FIND_OPTION_BY_DOWNLOADS:
                selectedFindOptionDesc = getString(R.string.tv_find_option_by_downloads_desc);
                break;
            case FIND_OPTION_BY_TYPE:
                llFindByType.setVisibility(View.VISIBLE);
                selectedFindOptionDesc = getString(R.string.tv_find_option_by_type_desc);
                break;
            case FIND_OPTION_BY_DATE:
                llFindByDate.setVisibility(View.VISIBLE);
                selectedFindOptionDesc = getString(R.string.tv_find_option_by_date_desc);

                // Today's date, in the same format that onDateSet uses, becomes the default value
                // for a date search.
                SimpleDateFormat sdf = new SimpleDateFormat(DEFAULT_SIMPLE_DATE_FORMAT);
                String selDate = sdf.format(new Date());
                tvSelectedDateValue.setText(selDate);
                break;
            case FIND_OPTION_BY_FOLDER:
                llFindByFolder.setVisibility(View.VISIBLE);
                selectedFindOptionDesc = getString(R.string.tv_find_option_by_folder_desc);
                break;
            case FIND_OPTION_BY_NAME:
                llFindByName.setVisibility(View.VISIBLE);
                selectedFindOptionDesc = getString(R.string.tv_find_option_by_name_desc);
                break;
            case FIND_OPTION_BY_FOLDER_NAME:
                llFindByFolderName.setVisibility(View.VISIBLE);
                selectedFindOptionDesc = getString(R.string.tv_find_option_by_folder_name_desc);
                break;
        }

        tvSelectedFindOptionDesc.setText(selectedFindOptionDesc);

        setFindOptionExtraDesc();
    }

    /**
     * Clearing the name fields fires their watchers with empty text. The watchers ignore empty
     * text, so no load starts from here.
     */
    private void resetUiValues() {

        etFindByName.setText(null);
        etFindByFolderName.setText(null);
        tvSelectedDateValue.setText(null);
    }

    /**
     * Resets the screen after a deletion. With mUriTargetDir now null, later option changes load
     * nothing until a folder is picked again.
     */
    private void clearAllInputs() {

        clearHideInputsSizeCount();
        mInputUris.clear();
        mSearchResultDocumentFiles.clear();
        mInputSize = 0;
        mDocFileAdapter.notifyDataSetChanged();
        mUriTargetDir = null;
        tvTargetFolderPath.setText(null);
        mUserInputData.clear();

        resetUiValues();
    }

    /**
     * Clears and hides the count line, so no old total stays visible behind a progress message or
     * an empty list.
     */
    private void clearHideInputsSizeCount() {

        tvInputsSizeCount.setText(null);
        tvInputsSizeCount.setVisibility(View.GONE);
    }

    /**
     * Full reload with the current settings. The sentinel LOAD_PREVIEW_FILES_COMPLETELY tells the
     * overload not to remove any row.
     */
    private void collectUserInputLoadFilePreviews() {

        collectUserInputLoadFilePreviews(LOAD_PREVIEW_FILES_COMPLETELY);
    }

    /**
     * removeIndex picks the mode. The sentinel rebuilds mUserInputData and starts a new load,
     * while any other non-negative value removes that row from the current results. Both modes do
     * nothing while no target folder is set.
     */
    private void collectUserInputLoadFilePreviews(int removeIndex) {

        if (mUriTargetDir != null) {

            if (removeIndex == LOAD_PREVIEW_FILES_COMPLETELY) {

                // The map is cleared first so that it holds keys only for the option being loaded.
                mUserInputData.clear();

                String selectedFindOption = appSharedPref.getString(SHARE_PREF_KEY_FIND_OPTION,
                        DEFAULT_FIND_OPTION);

                mUserInputData.put(DATA_KEY_USER_INPUT_FIND_OPTION, selectedFindOption);

                // Maps the option to a panel index. Options without a panel stay at -1 and send
                // only the option and the folder.
                int visibleView = -1;
                switch (selectedFindOption) {

                    case FIND_OPTION_BY_SIZE:
                        visibleView = 0;
                        break;
                    case FIND_OPTION_BY_TYPE:
                        visibleView = 1;
                        break;
                    case FIND_OPTION_BY_DATE:
                        visibleView = 2;
                        break;
                    case FIND_OPTION_BY_FOLDER:
                        visibleView = 3;
                        break;
                    case FIND_OPTION_BY_NAME:
                        visibleView = 4;
                        break;
                    case FIND_OPTION_BY_FOLDER_NAME:
                        visibleView = 5;
                        break;
                }

                switch (visibleView) {

                    case 0: { // size

                        mUserInputData.put(DATA_KEY_USER_INPUT_FIND_BY_SIZE_RB_VALUE,
                                P4Helper.getSelectedSizeOption(rgFindBySize.getCheckedRadioButtonId()));
                    }

                    break;
                    case 1: { // type

                        mUserInputData.put(DATA_KEY_USER_INPUT_FIND_BY_TYPE_RB_VALUE,
                                P4Helper.getSelectedFileTypeOption(rgFindByType.getCheckedRadioButtonId()));
                    }

                    break;
                    case 2: { // date

                        mUserInputData.put(DATA_KEY_USER_INPUT_FIND_BY_DATE_RB_VALUE,
                                P4Helper.getSelectedFileDateOption(rgFindByDate.getCheckedRadioButtonId()));
                        // The date is sent as the label shows it, in DEFAULT_SIMPLE_DATE_FORMAT.
                        // It is set by refreshUi or onDateSet.
                        mUserInputData.put(DATA_KEY_USER_INPUT_FIND_BY_DATE_TV_SELECTED_DATE_VALUE, tvSelectedDateValue.getText().toString());
                    }

                    break;
                    case 3: { // folder

                        // Checkbox states travel as the strings "true" or "false".
                        mUserInputData.put(DATA_KEY_USER_INPUT_FIND_BY_FOLDER_CB_INCLUDE_SUB_FOLDERS,
                                String.valueOf(cbFindByFolderIncludeSubFolders.isChecked()));
                    }

                    break;
                    case 4: { // name

                        mUserInputData.put(DATA_KEY_USER_INPUT_FIND_BY_NAME_ET_SEARCH_NAME,
                                etFindByName.getText().toString());
                        mUserInputData.put(DATA_KEY_USER_INPUT_FIND_BY_NAME_CB_CONTAINS,
                                String.valueOf(cbFindByNameContains.isChecked()));
                        mUserInputData.put(DATA_KEY_USER_INPUT_FIND_BY_NAME_CB_IGNORE_CASE,
                                String.valueOf(cbFindByNameIgnoreCase.isChecked()));
                        mUserInputData.put(DATA_KEY_USER_INPUT_FIND_BY_NAME_CB_WILD_CARD,
                                String.valueOf(cbFindByNameWildCard.isChecked()));
                        mUserInputData.put(DATA_KEY_USER_INPUT_FIND_BY_NAME_CB_REGEX,
                                String.valueOf(cbFindByNameRegex.isChecked()));
                    }

                    break;
                    case 5: { // folder name

                        mUserInputData.put(DATA_KEY_USER_INPUT_FIND_BY_FOLDER_NAME_ET_SEARCH_NAME,
                                etFindByFolderName.getText().toString());
                        mUserInputData.put(DATA_KEY_USER_INPUT_FIND_BY_FOLDER_NAME_CB_IGNORE_CASE,
                                String.valueOf(cbFindByFolderNameIgnoreCase.isChecked()));
                        mUserInputData.put(DATA_KEY_USER_INPUT_FIND_BY_FOLDER_NAME_CB_CONTAINS,
                                String.valueOf(cbFindByFolderNameContains.isChecked()));
                    }

                    break;
                }

                // The folder goes into the map as the full URI string, not the path shown on
                // screen.
                if (mUriTargetDir != null && !mUriTargetDir.toString().isEmpty())
                    mUserInputData.put(DATA_KEY_USER_INPUT_TARGET_FOLDER, mUriTargetDir.toString());

                // Any earlier load is cancelled before a new task starts with the rebuilt map.
                if (mLoadPreviewAsyncTask != null)
                    mLoadPreviewAsyncTask.cancel(true);

                mLoadPreviewAsyncTask = new LoadPreviewAsyncTask(this,
                        getContext(), mUserInputData);
                mLoadPreviewAsyncTask.execute();
            } else { // remove already loaded item(s) using removeIndex

                // removeIndex must be below the list size. The new total is computed before the
                // file leaves the list.
                if (removeIndex > -1 && mSearchResultDocumentFiles != null &&
                        !mSearchResultDocumentFiles.isEmpty()) {

                    // With a 5000-byte total and a 1200-byte row, size is 3800. If it reaches
                    // zero, the overload re-sums, and an empty list hides the count.
                    long size = mInputSize - mSearchResultDocumentFiles.get(removeIndex).length();

                    mSearchResultDocumentFiles.remove(removeIndex);

                    mDocFileAdapter.notifyDataSetChanged();
                    updateTitleInputFilesSizeAndCount(size);
                }
            }
        }
    }

    /**
     * Returns the application context stored in onCreate. Both async tasks and the toasts use it.
     */
    public static Context getContext() {

        return context;
    }

    /**
     * Asks for confirmation and shows the file count. Only Yes starts the deletion. Cancel or
     * dismissing the dialog leaves the files alone.
     */
    private void deleteFiles() {

        final int docFilesCount = mSearchResultDocumentFiles.size();
        if (docFilesCount > 0) {

            String YES = getString(R.string.delete_file_dialog_yes);
            String CANCEL = getString(R.string.delete_file_dialog_cancel);
            String title = getString(R.string.delete_file_dialog_title);
            String message = String.format(getString(R.string.delete_file_dialog_message), docFilesCount);

            new AlertDialog.Builder(this)
                    .setTitle(title)
                    .setCancelable(true)
                    .setMessage(message)
                    .setPositiveButton(YES, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            dialog.dismiss();
                            // The dialog is dismissed before the task starts, so the progress view
                            // is not covered by it.
                            deleteFilesPermanently();
                        }
                    })
                    .setNegativeButton(CANCEL, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    /**
     * Passes the live result list to the task. clearAllInputs empties that same list only once
     * onDeleteComplete arrives.
     */
    private void deleteFilesPermanently() {

        new DeleteFilesAsyncTask(this, getContext())
                .execute(mSearchResultDocumentFiles);
    }

    /**
     * Takes the same layout as a running load, but the progress text says that a deletion is in
     * progress.
     */
    @Override
    public void onDeleteStart() {

        btnDelete.setVisibility(View.INVISIBLE);
        rvDocFiles.setVisibility(View.GONE);
        tvProgressTitle.setVisibility(View.VISIBLE);
        tvProgressTitle.setText(getString(R.string.tv_delete_in_progress));
    }

    @Override
    public void onDeleteProgressUpdate(String progress) {

        tvProgressTitle.setText(progress);
    }

    /**
     * Clears all inputs first, including the target folder, and then restores the list area. A
     * numeric message is the count shown in the success toast. Any other non-null message shows no
     * toast, and null shows the generic error.
     */
    @Override
    public void onDeleteComplete(String mess) {

        clearAllInputs();
        btnDelete.setVisibility(View.VISIBLE);
        rvDocFiles.setVisibility(View.VISIBLE);
        tvProgressTitle.setVisibility(View.GONE);

        if (mess != null) {

            if (StringUtils.isNumeric(mess)) {

                String messOut = String.format(getString(R.string.message_delete_completed_ok), mess);
                P4Helper.displayToastMessage(getContext(), messOut);
            }
        } else
            P4Helper.displayToastMessage(getContext(), getString(R.string.err_msg_generic));
    }
}
