// Stand-in for com.facebook.AccessToken (Facebook SDK core), which is not served here.
package com.facebook;

/**
 * A Facebook user's access token.
 */
public class AccessToken {
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
