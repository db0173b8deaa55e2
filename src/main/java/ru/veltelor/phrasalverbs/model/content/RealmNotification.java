/*
 * Notification stored in Realm and mapped from JSON by Gson, with setters that return this so a
 * notification can be built in one chained expression. The JSON fields carry @Expose, while the
 * local read flag does not and starts as false.
 */
package ru.veltelor.phrasalverbs.model.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RealmNotification extends RealmObject {

    /**
     * Boxed types let id and created stay null when the JSON omits them, which int or long fields
     * could not.
     */
    @PrimaryKey @Expose @SerializedName("id") private Integer id;

    @Expose @SerializedName("title") private String title;

    @Expose @SerializedName("body") private String body;

    @Expose @SerializedName("created_at") private Long created;

    @Expose @SerializedName("kind") private String kind;

    private Boolean readed;

    public static final Integer READED = 1;

    public RealmNotification() {
        readed = false;
    }

    public Integer getId() {
        return id;
    }

    public RealmNotification setId(Integer id) {
        this.id = id;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public RealmNotification setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getBody() {
        return body;
    }

    public RealmNotification setBody(String body) {
        this.body = body;
        return this;
    }

    public Long getCreated() {
        return created;
    }

    public RealmNotification setCreated(Long created) {
        this.created = created;
        return this;
    }

    public String getKind() {
        return kind;
    }

    public RealmNotification setKind(String kind) {
        this.kind = kind;
        return this;
    }

    public Boolean getReaded() {
        return readed;
    }

    public RealmNotification setReaded(Boolean readed) {
        this.readed = readed;
        return this;
    }
}
