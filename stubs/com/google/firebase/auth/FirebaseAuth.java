// Stand-in for com.google.firebase.auth.FirebaseAuth (Firebase Auth), which is not served here. It
// signs in with a phone credential only when the credential's code is the one PhoneAuthProvider
// sent for its verification id.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Entry point of Firebase Auth.
 */
public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /**
     * Succeeds with the user of the verified number, or fails with
     * FirebaseAuthInvalidCredentialsException for an unknown verification id or a wrong code.
     */
    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        String[] sent = PhoneAuthProvider.findSent(credential.verificationId);
        if (sent == null) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                    "The verification ID used to create the phone auth credential is invalid."));
        }
        if (!sent[1].equals(credential.smsCode)) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                    "The verification code entered was invalid"));
        }
        return Tasks.forResult(new AuthResult(new FirebaseUser(sent[0])));
    }
}
