package com.gmail.ttea.studio.p4;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shown on the first launch and from the info screen; its button returns to the screen that
 * opened it.
 */
public class WelcomeActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // UI
        setContentView(R.layout.activity_welcome);
        findViewById(R.id.btn_welcome_close).setOnClickListener(WelcomeActivity.this);
    }

}
