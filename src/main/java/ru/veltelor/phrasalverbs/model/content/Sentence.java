/*
 * Exercise sentence stored in Realm under a long primary key and mapped from JSON by Gson. It
 * exposes its id through IdInterface, so it can be handled alongside other types that carry an id.
 */
package ru.veltelor.phrasalverbs.model.content;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Sentence extends RealmObject implements IdInterface{

    @PrimaryKey @SerializedName("id") private long id;

    @SerializedName("body") private String body;

    /**
     * Option ids stay a raw string; correctId is a separate long, and nothing here checks that it
     * appears among the options.
     */
    @SerializedName("option_ids") private String optionIds;

    @SerializedName("correct_id") private long correctId;

    public Sentence() {

    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getOptionIds() {
        return optionIds;
    }

    public void setOptionIds(String optionIds) {
        this.optionIds = optionIds;
    }

    public long getCorrectId() {
        return correctId;
    }

    public void setCorrectId(long correctId) {
        this.correctId = correctId;
    }
}
