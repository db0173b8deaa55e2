// Stand-in for com.facebook.login.LoginManager (Facebook login SDK), which is not served here. With no
// Facebook app or account on this machine, every login signs in one local test user: the registered
// callbacks get onSuccess, on the main looper, with the access token LOCAL_USER_TOKEN.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs Facebook logins and reports them to the callbacks registered with it.
 */
public class LoginManager {
    /**
     * The access token of the local test user every login signs in.
     */
    public static final String LOCAL_USER_TOKEN = "fb:local-user";
    private static final LoginManager INSTANCE = new LoginManager();
    private final Map<CallbackManager, FacebookCallback<LoginResult>> callbacks = new LinkedHashMap<>();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public synchronized void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbacks.put(callbackManager, callback);
    }

    public synchronized void unregisterCallback(CallbackManager callbackManager) {
        callbacks.remove(callbackManager);
    }

    /**
     * Logs the local test user in with the permissions and reports it to the callbacks registered
     * when the result arrives.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Log.i("LoginManager", "login of the local test user, permissions " + permissions);
        new Handler(Looper.getMainLooper()).post(() -> {
            List<FacebookCallback<LoginResult>> registered;
            synchronized (this) {
                registered = new ArrayList<>(callbacks.values());
            }
            for (FacebookCallback<LoginResult> callback : registered) {
                callback.onSuccess(new LoginResult(new AccessToken(LOCAL_USER_TOKEN)));
            }
        });
    }
}
