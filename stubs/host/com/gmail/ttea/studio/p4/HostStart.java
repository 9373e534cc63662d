package com.gmail.ttea.studio.p4;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The host's start, not a test: launches CleanMainActivity as Android would, answers its folder
 * picker with the folder given as -Dfolder=DIR through the documents provider stand-in, lets the
 * search finish and writes the screen to target/screen.png.
 * Run: mvn test -Dtest=HostStart -Dfolder=DIR
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class HostStart {

    @Test
    public void start() throws Exception {
        LocalFolderDocumentsProvider.register(RuntimeEnvironment.getApplication(),
                new File(System.getProperty("folder", ".")).getAbsoluteFile());
        CleanMainActivity activity = Robolectric.buildActivity(CleanMainActivity.class).setup().get();

        activity.btnSetTargetFolder.performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(LocalFolderDocumentsProvider.treeUri()));
        while (activity.mLoadPreviewAsyncTask != null
                && activity.mLoadPreviewAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png);
    }
}
