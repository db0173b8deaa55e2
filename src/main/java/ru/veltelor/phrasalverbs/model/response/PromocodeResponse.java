package ru.veltelor.phrasalverbs.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of a promo code check. A refused code has a non-zero error code and a description to
 * show.
 */
public class PromocodeResponse extends BaseResponse {

    @Expose
    @SerializedName("error_description")
    private String errorDescription;

    public String getErrorDescription() {
        return errorDescription;
    }
}
