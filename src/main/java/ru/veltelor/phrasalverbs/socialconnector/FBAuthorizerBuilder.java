/*
 * Passes the host and callback on to AuthorizerBuilder, and its build step creates a new
 * FBAuthorizer as the AuthorizedInit.
 */
package ru.veltelor.phrasalverbs.socialconnector;

import android.app.Activity;
import android.app.Fragment;

public class FBAuthorizerBuilder extends AuthorizerBuilder {
    FBAuthorizerBuilder(Activity activity, Fragment fragment, android.support.v4.app.Fragment supportFragment, AuthenticationCallback authenticationCallback) {
        super(activity, fragment, supportFragment, authenticationCallback);
    }

    @Override
    protected AuthorizedInit innerBuild() {
        return new FBAuthorizer();
    }
}
