/*
 * Builds a NotAvailableAuthorizer carrying either the default apology text or one set through
 * customMessage.
 */
package ru.veltelor.phrasalverbs.socialconnector;

import android.app.Activity;
import android.app.Fragment;

public class NotAvailableAuthorizerBuilder extends AuthorizerBuilder {
    private String message = "Sorry, this authorization way not available";
    protected NotAvailableAuthorizerBuilder(Activity activity, Fragment fragment, android.support.v4.app.Fragment supportFragment, AuthenticationCallback authenticationCallback) {
        super(activity, fragment, supportFragment, authenticationCallback);
    }

    @Override
    protected AuthorizedInit innerBuild() {
        return new NotAvailableAuthorizer(message);
    }

    /**
     * innerBuild copies the current message into each new authorizer, so a later call does not
     * change an authorizer already built.
     */
    public NotAvailableAuthorizerBuilder customMessage(String message) {
        this.message = message;
        return this;
    }
}
