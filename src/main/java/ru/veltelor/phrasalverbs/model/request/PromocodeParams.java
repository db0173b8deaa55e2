package ru.veltelor.phrasalverbs.model.request;

import com.google.gson.annotations.SerializedName;

/**
 * JSON body of a promo code check: {"promocode": "..."}.
 */
public class PromocodeParams {

    @SerializedName("promocode")
    private String promocode;

    public void setPromocode(String promocode) {
        this.promocode = promocode;
    }
}
