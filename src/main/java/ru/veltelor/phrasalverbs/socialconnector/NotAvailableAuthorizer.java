/*
 * Authorizer for a sign-in way that cannot be used: auth only shows the stored message as a short
 * toast, and the callback given to the init methods is never called. The init methods just keep a
 * context for that toast, so one of them must run before auth.
 */
package ru.veltelor.phrasalverbs.socialconnector;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class NotAvailableAuthorizer implements Authorizer, AuthorizedInit {
    private final String message;
    /**
     * Null until an init method runs, because auth reads it to build the toast.
     */
    private Context context;

    public NotAvailableAuthorizer(String message) {
        this.message = message;
    }

    @Override
    public Authorizer initForActivity(Activity activity, AuthenticationCallback authenticationCallback) {
        this.context = activity;
        return this;
    }

    @Override
    public Authorizer initForFragment(Fragment fragment, AuthenticationCallback authenticationCallback) {
        // A framework fragment's activity serves as the context, which is null if the fragment is
        // not attached.
        this.context = fragment.getActivity();
        return this;
    }

    @Override
    public Authorizer intForFragment(android.support.v4.app.Fragment fragment, AuthenticationCallback authenticationCallback) {
        this.context = fragment.getContext();
        return this;
    }

    @Override
    public void auth() {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void unregister() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public String name() {
        // Reports NOT_AVAILABLE, which lets callers tell this case apart from a working sign-in
        // way.
        return NOT_AVAILABLE;
    }
}
