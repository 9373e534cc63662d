package com.gmail.ttea.studio.p4;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Shared setup: a temp folder served by the documents provider stand-in, the app's activities
 * started as Android would, and AsyncTasks run to the end on demand.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    public File root;
    private final PausedExecutorService executor = new PausedExecutorService();

    @Before
    public void setUpHost() throws IOException {
        root = tmp.newFolder("picked");
        LocalFolderDocumentsProvider.register(RuntimeEnvironment.getApplication(), root);
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    /** Writes a file under the picked folder, making its parent folders. */
    public File file(String path, String content) throws IOException {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), content.getBytes());
        return f;
    }

    /** Starts CleanMainActivity with the given find option saved, past the first launch. */
    public CleanMainActivity launch(String findOption) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(P4Helper.SHARE_PREF_KEY_APP_STARTED_VERY_FIRST_TIME, false)
                .putString(P4Helper.SHARE_PREF_KEY_FIND_OPTION, findOption).commit();
        return Robolectric.buildActivity(CleanMainActivity.class).setup().get();
    }

    /** Taps the folder button and answers the folder picker with the picked folder's tree Uri. */
    public void pickFolder(CleanMainActivity activity) {
        activity.btnSetTargetFolder.performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
                new Intent().setData(LocalFolderDocumentsProvider.treeUri()));
        settle();
    }

    /** Runs queued background work and main-looper tasks until nothing is left. */
    public void settle() {
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (executor.runAll() > 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Makes an app on the device handle the intent. */
    public void handledByAnApp(Intent intent) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "other.app";
        app.activityInfo.name = "Viewer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, app);
    }

    /** The names of the listed results, in list order. */
    public String names(CleanMainActivity activity) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < activity.mSearchResultDocumentFiles.size(); i++)
            sb.append(i == 0 ? "" : ",").append(activity.mSearchResultDocumentFiles.get(i).getName());
        return sb.toString();
    }
}
