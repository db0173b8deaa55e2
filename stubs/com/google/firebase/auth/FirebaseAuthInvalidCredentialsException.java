// Stand-in for com.google.firebase.auth.FirebaseAuthInvalidCredentialsException (Firebase Auth),
// which is not served here.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

/**
 * A malformed phone number, an unknown verification id or a wrong verification code.
 */
public class FirebaseAuthInvalidCredentialsException extends FirebaseException {
    public FirebaseAuthInvalidCredentialsException(String message) {
        super(message);
    }
}
