// Stand-in for com.facebook.FacebookSdk (Facebook SDK core), which is not served here; there is no
// Facebook app or network login on this machine, so there is nothing to set up beyond a log line.
package com.facebook;

import android.content.Context;
import android.util.Log;

/**
 * Set-up of the Facebook SDK.
 */
public final class FacebookSdk {
    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        Log.i("FacebookSdk", "initialized for " + context.getPackageName());
    }
}
