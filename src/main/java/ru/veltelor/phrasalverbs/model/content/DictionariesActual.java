/*
 * Realm-stored, Gson-mapped record that ties a level id, its primary key, to a comma-separated
 * string of verb ids, with getVerbs() turning that string into an Integer array.
 */
package ru.veltelor.phrasalverbs.model.content;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;

public class DictionariesActual extends RealmObject {

    @PrimaryKey @SerializedName("level_id") int levelId;

    @SerializedName("verbs_ids") String verbsIds;

    public int getLevelId() {
        return levelId;
    }

    public void setLevelId(int levelId) {
        this.levelId = levelId;
    }

    public String getVerbsIds() {
        return verbsIds;
    }

    public void setVerbsIds(String verbsIds) {
        this.verbsIds = verbsIds;
    }

    /**
     * Splits verbsIds on commas and keeps, in order, each part that parses as an int: "4,x,9"
     * gives [4, 9], " 9" with a space fails to parse and is dropped, and "" gives an empty array.
     * verbsIds must not be null, because split is called on it directly.
     */
    public Integer[] getVerbs() {
        ArrayList<Integer> verbsInArray = new ArrayList<>();
        String[] arrayVerbs = verbsIds.split(",");
        Integer id;
        for(String verbId: arrayVerbs) {
            // ids that are not numbers are skipped
            try {
                id = Integer.parseInt(verbId);
                verbsInArray.add(id);
            } catch (Exception e) {
            }
        }
        return verbsInArray.toArray(new Integer[verbsInArray.size()]);
    }

    @Override
    public String toString() {
        return "DictionariesActual{" +
                "levelId=" + levelId +
                ", verbsIds='" + verbsIds + '\'' +
                '}';
    }
}
