/*
 * Gson model of a notifications reply: the list of notifications under the "data" key and a
 * numeric "actual_date" beside it, on top of whatever BaseResponse adds. It has plain getters and
 * setters and no checks.
 */
package ru.veltelor.phrasalverbs.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.veltelor.phrasalverbs.model.content.RealmNotification;

public class NotificationsResponse extends BaseResponse {

    @Expose
    @SerializedName("data")
    private List<RealmNotification> data;
    @Expose
    @SerializedName("actual_date")
    private Long actualDate;

    public List<RealmNotification> getData() {
        return data;
    }

    public void setData(List<RealmNotification> data) {
        this.data = data;
    }

    public Long getActualDate() {
        return actualDate;
    }

    public void setActualDate(Long actualDate) {
        this.actualDate = actualDate;
    }
}
