package ru.veltelor.phrasalverbs.socialconnector;

import android.content.Context;

import com.facebook.FacebookSdk;

/**
 * Entry point of the package: sets up the sign-in SDKs once and hands out the authorizer
 * builders, whose constructors are not public, to screens outside the package.
 */
public final class SocialAuthorizationManager {

    private SocialAuthorizationManager() {
    }

    /**
     * Called once from the application's onCreate.
     */
    public static void init(Context context) {
        FacebookSdk.sdkInitialize(context.getApplicationContext());
    }

    /**
     * Sign-in by phone number (Firebase phone auth) from a support fragment.
     */
    public static PhoneAuthorizerBuilder phone(android.support.v4.app.Fragment fragment, AuthenticationCallback callback) {
        return new PhoneAuthorizerBuilder(null, null, fragment, callback);
    }

    /**
     * Facebook sign-in from a support fragment.
     */
    public static FBAuthorizerBuilder facebook(android.support.v4.app.Fragment fragment, AuthenticationCallback callback) {
        return new FBAuthorizerBuilder(null, null, fragment, callback);
    }

    /**
     * A sign-in way this app does not offer yet (for example VK): its authorizer only shows a
     * message.
     */
    public static NotAvailableAuthorizerBuilder notAvailable(android.support.v4.app.Fragment fragment, AuthenticationCallback callback) {
        return new NotAvailableAuthorizerBuilder(null, null, fragment, callback);
    }
}
