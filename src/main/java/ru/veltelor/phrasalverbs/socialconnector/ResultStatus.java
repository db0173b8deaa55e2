/*
 * Outcome codes an authorizer attaches to the result it reports.
 */
package ru.veltelor.phrasalverbs.socialconnector;

public enum ResultStatus {
    OK,
    ERROR,
    NO_TOKEN,
    NOT_ANSWERED,
    CANCELED
}
