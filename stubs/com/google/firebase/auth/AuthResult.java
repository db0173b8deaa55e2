// Stand-in for com.google.firebase.auth.AuthResult (Firebase Auth), which is not served here.
package com.google.firebase.auth;

/**
 * The result of a successful sign-in: the signed-in user.
 */
public class AuthResult {
    private final FirebaseUser user;

    AuthResult(FirebaseUser user) {
        this.user = user;
    }

    public FirebaseUser getUser() {
        return user;
    }
}
