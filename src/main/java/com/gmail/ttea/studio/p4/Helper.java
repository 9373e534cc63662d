/*
 * Wires a BottomNavigationView. The clean and info items start those activities, and the more item
 * opens the developer's store listing in a store app or, if none can handle it, in a browser.
 * Afterwards the item matching the calling activity is checked.
 */
package com.gmail.ttea.studio.p4;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class Helper {

    /**
     * The market scheme is handled by an installed store app.
     */
    public static final String GOOGLE_PLAY_STORE_APP_URL = "market://search?q=pub: Sample%20Developer";
    /**
     * Web form of the same listing, used when no app handles the market link.
     */
    public static final String GOOGLE_PLAY_STORE_WEB_URL = "https://play.google.com/store/apps/developer?id=Sample%20Developer";

    public static void setupBottomNavigationView(final Context context, BottomNavigationView bottomNavigationView) {
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                Intent intent;
                switch (item.getItemId()) {
                    case R.id.mi_clean :
                        intent = new Intent(context, CleanMainActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK lets the passed context be a non-activity
                        // context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        // Returning false keeps the tapped item from being shown as selected; only
                        // the class-name check below sets the highlight.
                        return false;
                    case R.id.mi_info :
                        intent = new Intent(context, InfoActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        return false;
                    case R.id.mi_more :
                        try {
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(GOOGLE_PLAY_STORE_APP_URL));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                        catch(ActivityNotFoundException e) {
                            // No store app installed: fall back to the web page
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(GOOGLE_PLAY_STORE_WEB_URL));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                        return false;
                    default :
                        return false;
                }
            }
        });
        // Matched by simple class name, so these strings must equal the activity class names
        // exactly; any other caller leaves the menu's checked state as it was.
        String currentActivity = context.getClass().getSimpleName();
        switch (currentActivity) {
            case "CleanMainActivity" :
                bottomNavigationView.getMenu().findItem(R.id.mi_clean).setChecked(true);
                break;
            case "InfoActivity" :
                bottomNavigationView.getMenu().findItem(R.id.mi_info).setChecked(true);
                break;
        }
    }
}
