package ru.veltelor.phrasalverbs.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of a sign-in, carrying the session token for the X-Api-Token header. The calls that only
 * report success use the same type, with no token.
 */
public class LoginResponse extends BaseResponse {

    @Expose
    @SerializedName("token")
    private String token;

    public String getToken() {
        return token;
    }
}
