/*
 * Shows an information screen with the app version, a description of the device, a button that
 * opens the welcome screen and a banner ad. onCreate inflates the layout before it looks up any
 * view, and registers the activity itself as the button's click listener. It also stores the
 * application context in a static field, which getContext hands to other code. The version and
 * device text are filled only on a fresh start.
 */
package com.gmail.ttea.studio.p4;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Acts as its own View.OnClickListener, so onClick has to tell views apart by id.
 */
public class InfoActivity extends AppCompatActivity implements View.OnClickListener {

    // UI Views
    public Button btnOpenWelcome;
    /**
     * Banner ad view, looked up and loaded at the end of every onCreate.
     */
    public AdView mAdView;

    // Context
    public static Context context;


    /**
     * Returns the application context stored by the most recent onCreate, or null if no
     * InfoActivity has been created yet.
     */
    public static Context getContext() {
        return context;
    }

    @Override
    public void onClick(View v) {
        // Only btnOpenWelcome is registered with this listener, so other ids fall through and
        // nothing happens.
        if (v.getId() == btnOpenWelcome.getId()) {
            startActivity(new Intent(this, WelcomeActivity.class));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Context
        context = getApplicationContext();

        // UI
        setContentView(R.layout.activity_info);
        // Must follow setContentView, because the bottom navigation view is looked up in the
        // inflated layout.
        Helper.setupBottomNavigationView(this, findViewById(R.id.bottomNavViewBar));

        // Init UI Views
        btnOpenWelcome = findViewById(R.id.btn_open_welcome_screen);
        TextView tvAppVersion = findViewById(R.id.tv_info_app_version);
        TextView tvDeviceDesc = findViewById(R.id.tv_info_device_desc);


        // Handle Events
        btnOpenWelcome.setOnClickListener(InfoActivity.this);


        // Handle initial set up
        if (savedInstanceState == null) {
            // Runs only when savedInstanceState is null, that is on first creation and not on
            // recreation. The fixed version "1.0" is placed into the format string resource.
            String strAppVersion = String.format(getResources().getString(R.string.info_app_version), "1.0");
            tvAppVersion.setText(strAppVersion);

            // Builds three lines such as "Manufacturer: X", "Model: Y" and "OS Version: 13 (API:
            // 33)".
            String strDeviceName = "Manufacturer: " + Build.MANUFACTURER
                    + "\nModel: " + Build.MODEL + "\nOS Version: "
                    + Build.VERSION.RELEASE + " (API: " + Build.VERSION.SDK_INT + ")";
            tvDeviceDesc.setText(strDeviceName);
        }


        // Load the banner ad
        mAdView = findViewById(R.id.adview_info_banner);
        // A default request with no extra parameters is built and loaded on every onCreate,
        // including recreation.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

}
