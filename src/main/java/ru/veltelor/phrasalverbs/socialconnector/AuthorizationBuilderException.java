/*
 * Unchecked exception carrying a message, constructible only within this package.
 */
package ru.veltelor.phrasalverbs.socialconnector;

public class AuthorizationBuilderException extends RuntimeException {
    AuthorizationBuilderException(String message) {
        super(message);
    }
}
