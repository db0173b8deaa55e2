// Stand-in for com.google.firebase.FirebaseException (Firebase common), which is not served here.
package com.google.firebase;

/**
 * Base of the errors the Firebase stand-ins report.
 */
public class FirebaseException extends Exception {
    public FirebaseException(String message) {
        super(message);
    }
}
