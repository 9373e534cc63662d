/*
 * Shows a dialog of radio buttons, one per find option, and preselects the option saved in the
 * default shared preferences. Each new choice is written straight back under the same key.
 * onCreateDialog binds the buttons, checks the saved one, and only then attaches the change
 * listener, so the preselection does not count as a user change. On dismissal the host activity is
 * told to reload through CloseFindOptionListener, but only if the choice changed.
 */
package com.gmail.ttea.studio.p4;

import static com.gmail.ttea.studio.p4.P4Helper.*;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

public class FindOptionsDialogFragment extends DialogFragment implements RadioGroup.OnCheckedChangeListener {

    /**
     * Static, so the latest newInstance call sets the title for every instance, and the title is
     * not kept in fragment arguments.
     */
    public static String mDialogTitle;
    public RadioGroup rgFindOptions;
    public RadioButton rbFindOptionByRecycleTrash, rbFindOptionByCache, rbFindOptionByDuplicate,
            rbFindOptionBySize, rbFindOptionByType, rbFindOptionByDate, rbFindOptionByDownloads,
            rbFindOptionByFolder, rbFindOptionByName, rbFindOptionByFolderName;
    /**
     * Set by any checked change once the listener is attached, even if the user goes back to the
     * starting option.
     */
    public boolean selectionChanged = false;

    public static FindOptionsDialogFragment newInstance(String dialogTitle) {
        FindOptionsDialogFragment fragment = new FindOptionsDialogFragment();
        // Only the static title is set; the new fragment gets no arguments.
        mDialogTitle = dialogTitle;
        return fragment;
    }

    private void setInitiallySelectedRadioButton() {
        // DEFAULT_FIND_OPTION applies when nothing has been saved yet.
        String findOption = PreferenceManager.getDefaultSharedPreferences(getContext())
                .getString(SHARE_PREF_KEY_FIND_OPTION, DEFAULT_FIND_OPTION);
        // A saved value that matches no case leaves no button checked.
        switch(findOption) {
            case FIND_OPTION_BY_NAME :
                rbFindOptionByName.setChecked(true);
                break;
            case FIND_OPTION_BY_SIZE :
                rbFindOptionBySize.setChecked(true);
                break;
            case FIND_OPTION_BY_TYPE :
                rbFindOptionByType.setChecked(true);
                break;
            case FIND_OPTION_BY_DATE :
                rbFindOptionByDate.setChecked(true);
                break;
            case FIND_OPTION_BY_RECYCLE_TRASH :
                rbFindOptionByRecycleTrash.setChecked(true);
                break;
            case FIND_OPTION_BY_CACHE :
                rbFindOptionByCache.setChecked(true);
                break;
            case FIND_OPTION_BY_DUPLICATE :
                rbFindOptionByDuplicate.setChecked(true);
                break;
            case FIND_OPTION_BY_DOWNLOADS :
                rbFindOptionByDownloads.setChecked(true);
                break;
            case FIND_OPTION_BY_FOLDER_NAME :
                rbFindOptionByFolderName.setChecked(true);
                break;
            case FIND_OPTION_BY_FOLDER :
                rbFindOptionByFolder.setChecked(true);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        selectionChanged = true;
        // An id outside the cases below saves the default option.
        String findOption = DEFAULT_FIND_OPTION;
        switch (checkedId) {
            case R.id.rb_find_option_by_name:
                findOption = FIND_OPTION_BY_NAME;
                break;
            case R.id.rb_find_option_by_size:
                findOption = FIND_OPTION_BY_SIZE;
                break;
            case R.id.rb_find_option_by_type:
                findOption = FIND_OPTION_BY_TYPE;
                break;
            case R.id.rb_find_option_by_date:
                findOption = FIND_OPTION_BY_DATE;
                break;
            case R.id.rb_find_option_by_recycle_trash:
                findOption = FIND_OPTION_BY_RECYCLE_TRASH;
                break;
            case R.id.rb_find_option_by_cache:
                findOption = FIND_OPTION_BY_CACHE;
                break;
            case R.id.rb_find_option_by_duplicate:
                findOption = FIND_OPTION_BY_DUPLICATE;
                break;
            case R.id.rb_find_option_by_downloads:
                findOption = FIND_OPTION_BY_DOWNLOADS;
                break;
            case R.id.rb_find_option_by_folder_name:
                findOption = FIND_OPTION_BY_FOLDER_NAME;
                break;
            case R.id.rb_find_option_by_folder:
                findOption = FIND_OPTION_BY_FOLDER;
                break;
        }
        // Saved on every change, so the choice persists however the dialog is closed.
        P4Helper.updateSharedPrefValues(PreferenceManager.getDefaultSharedPreferences(getContext()),
                SHARE_PREF_KEY_FIND_OPTION, findOption);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // No parent is given because the AlertDialog supplies the container for this view.
        View rootView = layoutInflater.inflate(R.layout.layout_find_options_dialog, null);
        rgFindOptions = rootView.findViewById(R.id.rg_find_options);
        rbFindOptionByRecycleTrash = rootView.findViewById(R.id.rb_find_option_by_recycle_trash);
        rbFindOptionByCache = rootView.findViewById(R.id.rb_find_option_by_cache);
        rbFindOptionByDuplicate = rootView.findViewById(R.id.rb_find_option_by_duplicate);
        rbFindOptionBySize = rootView.findViewById(R.id.rb_find_option_by_size);
        rbFindOptionByType = rootView.findViewById(R.id.rb_find_option_by_type);
        rbFindOptionByDate = rootView.findViewById(R.id.rb_find_option_by_date);
        rbFindOptionByDownloads = rootView.findViewById(R.id.rb_find_option_by_downloads);
        rbFindOptionByFolder = rootView.findViewById(R.id.rb_find_option_by_folder);
        rbFindOptionByName = rootView.findViewById(R.id.rb_find_option_by_name);
        rbFindOptionByFolderName = rootView.findViewById(R.id.rb_find_option_by_folder_name);
        // Must run before the listener is attached below, or restoring the saved option would mark
        // the selection as changed and trigger a reload.
        setInitiallySelectedRadioButton();
        rgFindOptions.setOnCheckedChangeListener(this);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(mDialogTitle);
        alertDialogBuilder.setView(rootView);
        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Ok only closes the dialog; the choice was already saved when it was checked.
                dismiss();
            }
        });
        return alertDialogBuilder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The base DialogFragment handling runs before the host is notified.
        super.onDismiss(dialog);
        // Reached however the dialog closes, including through the Ok button, which calls dismiss.
        if(selectionChanged) {
            FragmentActivity activity = getActivity();
            // A host that does not implement CloseFindOptionListener gets no callback.
            if (activity instanceof CloseFindOptionListener) {
                CloseFindOptionListener listener = (CloseFindOptionListener) activity;
                listener.onDialogClosedRefreshLoad(dialog);
            }
        }
    }
}
