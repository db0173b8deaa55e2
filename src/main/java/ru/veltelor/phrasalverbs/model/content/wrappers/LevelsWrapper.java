package ru.veltelor.phrasalverbs.model.content.wrappers;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.veltelor.phrasalverbs.model.content.Level;

/**
 * The levels section of a sync reply, filled from the JSON key "actual".
 */
public class LevelsWrapper {

    @SerializedName("actual")
    private List<Level> levels;

    public List<Level> getLevels() {
        return levels;
    }

    @Override
    public String toString() {
        return "LevelsWrapper{" +
                "levels=" + levels +
                '}';
    }
}
