// Stand-in for com.google.firebase.FirebaseTooManyRequestsException (Firebase common): the error for
// a request quota being exceeded. The app only tests for it.
package com.google.firebase;

/**
 * Too many requests (for example SMS codes) from this device.
 */
public class FirebaseTooManyRequestsException extends FirebaseException {
    public FirebaseTooManyRequestsException(String message) {
        super(message);
    }
}
