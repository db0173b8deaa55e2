package ru.veltelor.phrasalverbs.socialconnector;

import android.app.Activity;
import android.app.Fragment;

/**
 * Base of the authorizer builders. It keeps the host (an activity, a framework fragment or a
 * support fragment) and the result callback; build() makes the authorizer and binds it to them.
 */
public abstract class AuthorizerBuilder {
    private final Activity activity;
    private final Fragment fragment;
    private final android.support.v4.app.Fragment supportFragment;
    private final AuthenticationCallback authenticationCallback;

    protected AuthorizerBuilder(Activity activity, Fragment fragment, android.support.v4.app.Fragment supportFragment, AuthenticationCallback authenticationCallback) {
        this.activity = activity;
        this.fragment = fragment;
        this.supportFragment = supportFragment;
        this.authenticationCallback = authenticationCallback;
    }

    /**
     * Makes the authorizer, not yet bound to a host. Runs at build time, so the builder's settings
     * made before build() apply.
     */
    protected abstract AuthorizedInit innerBuild();

    /**
     * Returns the authorizer bound to the host and callback, ready for auth().
     *
     * @throws AuthorizationBuilderException when the builder has no host or no callback
     */
    public Authorizer build() {
        if (authenticationCallback == null) {
            throw new AuthorizationBuilderException("No authentication callback");
        }
        if (activity == null && fragment == null && supportFragment == null) {
            throw new AuthorizationBuilderException("No activity or fragment to authorize from");
        }
        AuthorizedInit authorizer = innerBuild();
        if (activity != null) {
            return authorizer.initForActivity(activity, authenticationCallback);
        } else if (fragment != null) {
            return authorizer.initForFragment(fragment, authenticationCallback);
        } else {
            return authorizer.intForFragment(supportFragment, authenticationCallback);
        }
    }
}
