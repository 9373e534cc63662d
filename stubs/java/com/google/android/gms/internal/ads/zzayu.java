package com.google.android.gms.internal.ads;

import android.util.Log;

/** Stand-in for the play-services-ads internal logger that app.util.TextHelper calls (ads are not rebuilt). */
public final class zzayu {
    private zzayu() {
    }

    public static void zzc(String message, Throwable throwable) {
        Log.e("Ads", message, throwable);
    }
}
