package ru.veltelor.phrasalverbs.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of a sync, also the shape of the bundled pack (R.raw.pack). actual_date is the content
 * date that the next sync sends back; a primitive, so a reply without it reads as 0 instead of
 * failing when it is stored.
 */
public class SyncResponse extends BaseResponse {

    @Expose
    @SerializedName("data")
    private SyncData data;

    @Expose
    @SerializedName("actual_date")
    private long actualDate;

    /**
     * Set on the client only, for data read from the bundled pack. Transient, so Gson neither
     * reads nor writes it.
     */
    private transient boolean local;

    public SyncData getData() {
        return data;
    }

    public long getActualDate() {
        return actualDate;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }
}
