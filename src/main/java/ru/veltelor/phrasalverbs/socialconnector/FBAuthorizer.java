/*
 * Each init variant reduces its host to an activity, stores it with the callback, creates a fresh
 * CallbackManager and registers this object on it with the LoginManager singleton. auth() then
 * opens the Facebook login screen from that stored activity. The answer comes back through
 * onActivityResult into the CallbackManager, which calls onSuccess, onCancel or onError, and each
 * of these sends one AuthenticationResult tagged with name(). init must run before auth(), and
 * unregister() detaches this object from the singleton.
 */
package ru.veltelor.phrasalverbs.socialconnector;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Collections;
import java.util.List;

import timber.log.Timber;

/**
 * Facebook sign-in through the Facebook SDK's LoginManager. Reports OK with the Facebook access
 * token, CANCELED, or ERROR with the SDK's message. The host must forward activity results to
 * onActivityResult, where the SDK's CallbackManager picks up the login screen's answer.
 */
public class FBAuthorizer implements AuthorizedInit, FacebookCallback<LoginResult> {
    private static final String TAG_ID = "AuthFacebook";
    /**
     * Only the public profile read permission is requested.
     */
    private static final List<String> PERMISSIONS = Collections.singletonList("public_profile");

    private Activity activity;
    private AuthenticationCallback mAuthCallback;
    private CallbackManager callbackManager;

    @Override
    public Authorizer initForActivity(Activity activity, AuthenticationCallback authenticationCallback) {
        return init(activity, authenticationCallback);
    }

    @Override
    public Authorizer initForFragment(Fragment fragment, AuthenticationCallback authenticationCallback) {
        // The fragment must be attached when build() runs, because its activity is read once here
        // and kept for auth().
        return init(fragment.getActivity(), authenticationCallback);
    }

    @Override
    public Authorizer intForFragment(android.support.v4.app.Fragment fragment, AuthenticationCallback authenticationCallback) {
        return init(fragment.getActivity(), authenticationCallback);
    }

    /**
     * Keeps the host and callback and registers this object for the login results.
     */
    private Authorizer init(Activity activity, AuthenticationCallback authenticationCallback) {
        this.activity = activity;
        this.mAuthCallback = authenticationCallback;
        // A new CallbackManager on each init, so results are routed only to this object's
        // registration.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, this);
        return this;
    }

    @Override
    public void auth() {
        Timber.tag(TAG_ID).d("Facebook login");
        LoginManager.getInstance().logInWithReadPermissions(activity, PERMISSIONS);
    }

    @Override
    public void unregister() {
        if (callbackManager != null) {
            // LoginManager is process-wide, so the registration outlives this object until it is
            // removed here; the null check covers a call made before init.
            LoginManager.getInstance().unregisterCallback(callbackManager);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive before init are dropped.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public String name() {
        return FACEBOOK;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        Timber.tag(TAG_ID).d("Facebook login succeeded");
        // No message is set on success, so getMessage() is null for an OK result.
        mAuthCallback.onAuthenticationResult(AuthenticationResult.create(name())
                .token(loginResult.getAccessToken().getToken())
                .status(ResultStatus.OK)
                .build());
    }

    @Override
    public void onCancel() {
        mAuthCallback.onAuthenticationResult(AuthenticationResult.create(name())
                .status(ResultStatus.CANCELED)
                .message("Canceled")
                .build());
    }

    @Override
    public void onError(FacebookException error) {
        Timber.tag(TAG_ID).d(error, "Facebook login failed");
        // The SDK's text follows a fixed prefix, for example "Got error: " plus the exception
        // message.
        mAuthCallback.onAuthenticationResult(AuthenticationResult.create(name())
                .status(ResultStatus.ERROR)
                .message("Got error: " + error.getMessage())
                .build());
    }
}
