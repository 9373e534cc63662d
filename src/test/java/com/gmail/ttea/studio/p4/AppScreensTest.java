/*
 * Checks the app's screens under Robolectric: the clean screen's start state, the welcome screen
 * that opens only on the first launch, the info screen's version and device text, and how the
 * bottom bar moves between screens and to the store page. Each test builds its activities through
 * Robolectric and reads the intents they started from their shadows, without running the screens
 * those intents name. The base class's launch saves the first-launch flag as done and stores a
 * find option before it creates CleanMainActivity.
 */
package com.gmail.ttea.studio.p4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AppScreensTest extends AppTestBase {

    @Test
    public void startShowsThemeBottomBarAdAndDefaultFindOption() {
        // Because launch marks the first launch as done, no welcome intent is started here. The
        // default option must show the by-name title and description, with only the by-name input
        // group visible and the by-size group gone.
        CleanMainActivity activity = launch(P4Helper.DEFAULT_FIND_OPTION);

        assertNotNull(activity.getSupportActionBar());
        BottomNavigationView bar = activity.findViewById(R.id.bottomNavViewBar);
        assertTrue(bar.getMenu().findItem(R.id.mi_clean).isChecked());
        assertEquals(View.VISIBLE, activity.mAdView.getVisibility());
        assertEquals("Find Files By Name", activity.tvSelectedFindOption.getText().toString());
        assertEquals(activity.getString(R.string.tv_find_option_by_name_desc),
                activity.tvSelectedFindOptionDesc.getText().toString());
        assertEquals(View.VISIBLE, activity.llFindByName.getVisibility());
        assertEquals(View.GONE, activity.llFindBySize.getVisibility());
    }

    @Test
    public void firstLaunchOpensWelcomeOnceAndItsButtonCloses() {
        // This build skips launch, so the first-launch preference is still unset and
        // CleanMainActivity starts WelcomeActivity.
        CleanMainActivity first = Robolectric.buildActivity(CleanMainActivity.class).setup().get();
        Intent welcome = shadowOf(first).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());

        // The second activity reads the same application preferences, so finding no started intent
        // proves the first start saved the flag.
        CleanMainActivity second = Robolectric.buildActivity(CleanMainActivity.class).setup().get();
        assertNull(shadowOf(second).getNextStartedActivity());

        // The recorded welcome intent builds the real WelcomeActivity, and its close button
        // finishes it.
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
        activity.findViewById(R.id.btn_welcome_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void infoShowsVersionDeviceAndOpensWelcome() {
        InfoActivity activity = Robolectric.buildActivity(InfoActivity.class).setup().get();

        assertEquals("Version 1.0", ((TextView) activity.findViewById(R.id.tv_info_app_version)).getText().toString());
        String device = ((TextView) activity.findViewById(R.id.tv_info_device_desc)).getText().toString();
        // The API figure is fixed at 35, so this check depends on the SDK level Robolectric runs
        // the test on.
        assertTrue(device, device.endsWith("OS Version: " + Build.VERSION.RELEASE + " (API: 35)"));
        BottomNavigationView bar = activity.findViewById(R.id.bottomNavViewBar);
        assertTrue(bar.getMenu().findItem(R.id.mi_info).isChecked());

        activity.btnOpenWelcome.performClick();
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bottomBarOpensInfoCleanAndStorePage() {
        CleanMainActivity clean = launch(P4Helper.DEFAULT_FIND_OPTION);
        BottomNavigationView bar = clean.findViewById(R.id.bottomNavViewBar);
        // Picking the info item on the clean screen starts InfoActivity; a fresh InfoActivity is
        // then checked the other way, back to CleanMainActivity.
        bar.setSelectedItemId(R.id.mi_info);
        assertEquals(InfoActivity.class.getName(),
                shadowOf(clean).getNextStartedActivity().getComponent().getClassName());

        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        ((BottomNavigationView) info.findViewById(R.id.bottomNavViewBar)).setSelectedItemId(R.id.mi_clean);
        assertEquals(CleanMainActivity.class.getName(),
                shadowOf(info).getNextStartedActivity().getComponent().getClassName());

        bar.setSelectedItemId(R.id.mi_more);
        // With package manager checks off, the store-app intent is recorded as started even though
        // no app resolves it.
        assertEquals(Uri.parse(Helper.GOOGLE_PLAY_STORE_APP_URL), shadowOf(clean).getNextStartedActivity().getData());

        // With no store app, market: is not handled and the web page opens instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Once checks are on, an intent no app resolves cannot start, so only this web intent,
        // registered through handledByAnApp, gets through.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(Helper.GOOGLE_PLAY_STORE_WEB_URL));
        handledByAnApp(web);
        bar.setSelectedItemId(R.id.mi_more);
        assertEquals(web.getData(), shadowOf(clean).getNextStartedActivity().getData());
    }
}
