package ru.veltelor.phrasalverbs.model.content.wrappers;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.veltelor.phrasalverbs.model.content.Lesson;

/**
 * The lessons section of a sync reply, filled from the JSON key "actual".
 */
public class LessonsWrapper {

    @SerializedName("actual")
    private List<Lesson> lessons;

    public List<Lesson> getLessons() {
        return lessons;
    }

    @Override
    public String toString() {
        return "LessonsWrapper{" +
                "lessons=" + lessons +
                '}';
    }
}
