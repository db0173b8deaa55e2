package ru.veltelor.phrasalverbs.model.content.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One lesson status change from the server: the lesson id and its new status, "locked", "start"
 * or "redo".
 */
public class LessonUnlock {

    @Expose
    @SerializedName("lesson_id")
    private Integer lessonId;

    @Expose
    @SerializedName("status")
    private String status;

    public Integer getLessonId() {
        return lessonId;
    }

    public String getStatus() {
        return status;
    }
}
