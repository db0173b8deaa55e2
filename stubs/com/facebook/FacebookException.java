// Stand-in for com.facebook.FacebookException (Facebook SDK core), which is not served here.
package com.facebook;

/**
 * A Facebook SDK error.
 */
public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
