// Stand-in for com.google.firebase.auth.GetTokenResult (Firebase Auth), which is not served here.
package com.google.firebase.auth;

/**
 * Holds a user's ID token.
 */
public class GetTokenResult {
    private final String token;

    GetTokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
