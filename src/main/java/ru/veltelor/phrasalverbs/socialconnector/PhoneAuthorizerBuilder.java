/*
 * Builds a PhoneAuthorizer from a country preference and an SMS wait timeout, which is 60 seconds
 * unless set otherwise.
 */
package ru.veltelor.phrasalverbs.socialconnector;

import android.app.Activity;
import android.app.Fragment;

import java.util.concurrent.TimeUnit;

public class PhoneAuthorizerBuilder extends AuthorizerBuilder {
    /**
     * Null unless countryPreferences is called; it is passed unchanged to the phone dialog view.
     */
    private String countryPreferences;
    private long waitingTime = 60;
    private TimeUnit timeUnit = TimeUnit.SECONDS;

    protected PhoneAuthorizerBuilder(Activity activity, Fragment fragment, android.support.v4.app.Fragment supportFragment, AuthenticationCallback authenticationCallback) {
        super(activity, fragment, supportFragment, authenticationCallback);
    }

    @Override
    protected AuthorizedInit innerBuild() {
        return new PhoneAuthorizer(countryPreferences, waitingTime, timeUnit);
    }

    public PhoneAuthorizerBuilder countryPreferences(String countryPreferences) {
        this.countryPreferences = countryPreferences;
        return this;
    }

    /**
     * Each waiting call sets both the value and the unit, so the last call wins. For example,
     * waitingSeconds(30) followed by waitingMinutes(2) gives 2 minutes.
     */
    public PhoneAuthorizerBuilder waitingSeconds(int time) {
        waitingTime = time;
        timeUnit = TimeUnit.SECONDS;
        return this;
    }

    public PhoneAuthorizerBuilder waitingMinutes(int time) {
        waitingTime = time;
        timeUnit = TimeUnit.MINUTES;
        return this;
    }
}
