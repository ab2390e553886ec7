package com.flurry.android;

import android.content.Context;

/** Stand-in for the Flurry analytics and ads SDK: only the members the game calls. */
public class FlurryAgent {
    /**
     * Empty here, where Flurry starts an analytics session.
     */
    public static void onStartSession(Context context, String apiKey) {
    }

    public static void onEndSession(Context context) {
    }
}
