package ru.veltelor.phrasalverbs.model.content;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm model of one level, for example "Level 1". Levels are stored in display order, because
 * findAllLevels does not sort them.
 */
public class Level extends RealmObject {

    @PrimaryKey @SerializedName("id") private int id;

    @SerializedName("name") private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
