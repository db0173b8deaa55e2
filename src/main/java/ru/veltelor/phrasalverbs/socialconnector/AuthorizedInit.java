/*
 * Binds an authorizer to an activity, a framework fragment or a support fragment, plus the
 * callback for its result. Each method returns the authorizer ready for auth.
 */
package ru.veltelor.phrasalverbs.socialconnector;

import android.app.Activity;
import android.app.Fragment;

public interface AuthorizedInit extends Authorizer {
    Authorizer initForActivity(Activity activity, AuthenticationCallback callback);
    Authorizer initForFragment(Fragment fragment, AuthenticationCallback callback);
    Authorizer intForFragment(android.support.v4.app.Fragment fragment, AuthenticationCallback callback);
}
