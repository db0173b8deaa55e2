// Stand-in for com.google.firebase.auth.FirebaseUser (Firebase Auth), which is not served here.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * A user signed in by phone number. Its ID token is "phone:" followed by the number (for example
 * "phone:+79991234567"); the API server stand-in takes it as the user's identity.
 */
public class FirebaseUser {
    private final String phoneNumber;

    FirebaseUser(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * The token never expires here, so forceRefresh changes nothing.
     */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        return Tasks.forResult(new GetTokenResult("phone:" + phoneNumber));
    }

    @Override
    public String toString() {
        return "FirebaseUser{phoneNumber=" + phoneNumber + "}";
    }
}
