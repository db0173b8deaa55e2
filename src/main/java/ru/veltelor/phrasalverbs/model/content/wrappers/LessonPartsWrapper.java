/*
 * Gson wrapper that reads the JSON array under "actual" into a list of LessonPart; the getter
 * returns null if that key was missing.
 */
package ru.veltelor.phrasalverbs.model.content.wrappers;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.veltelor.phrasalverbs.model.content.LessonPart;

public class LessonPartsWrapper {

    @SerializedName("actual")
    private List<LessonPart> lessons;

    public List<LessonPart> getLessonParts() {
        return lessons;
    }

    public void setLessonParts(List<LessonPart> lessons) {
        this.lessons = lessons;
    }
}
