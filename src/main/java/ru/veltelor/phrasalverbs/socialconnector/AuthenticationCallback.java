/*
 * Receives the result an authorizer reports when its flow ends.
 */
package ru.veltelor.phrasalverbs.socialconnector;

public interface AuthenticationCallback {
    void onAuthenticationResult(AuthenticationResult authenticationResult);
}
