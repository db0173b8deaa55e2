// Stand-in for com.google.firebase.analytics.FirebaseAnalytics (Firebase Analytics), which is not
// served here and has no backend on this machine. Screen views are logged (tag "FirebaseAnalytics")
// and kept in memory, readable through getScreenViews().
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Records the screens the app reports.
 */
public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;
    private final List<String> screenViews = new ArrayList<>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Records a view of the screen; the class override (may be null) defaults to the activity's
     * class name.
     */
    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        String screenClass = screenClassOverride != null ? screenClassOverride : activity.getClass().getSimpleName();
        Log.i(TAG, "screen_view: " + screenName + " (" + screenClass + ")");
        synchronized (screenViews) {
            screenViews.add(screenName);
        }
    }

    /**
     * The screen names reported so far, oldest first.
     */
    public List<String> getScreenViews() {
        synchronized (screenViews) {
            return Collections.unmodifiableList(new ArrayList<>(screenViews));
        }
    }
}
