// Stand-in for com.facebook.login.LoginResult (Facebook login SDK), which is not served here.
package com.facebook.login;

import com.facebook.AccessToken;

/**
 * The result of a successful Facebook login.
 */
public class LoginResult {
    private final AccessToken accessToken;

    LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
