package ru.veltelor.phrasalverbs.model.content;

import com.google.gson.annotations.SerializedName;

/**
 * Body of an HTTP error reply from the server. Error code 1 means the session token is no longer
 * valid, so the user is signed out.
 */
public class ErrorBody {

    @SerializedName("error_code")
    private int errorCode;

    @SerializedName("error_message")
    private String errorMessage;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
