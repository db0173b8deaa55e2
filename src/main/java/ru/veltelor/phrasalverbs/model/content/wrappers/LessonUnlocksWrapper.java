/*
 * Gson wrapper for the "actual" list of LessonUnlock entries, with the field marked for exposure.
 */
package ru.veltelor.phrasalverbs.model.content.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class LessonUnlocksWrapper {

    @Expose
    @SerializedName("actual")
    private List<LessonUnlock> actual;

    /**
     * Never returns null: a missing list comes back as an immutable empty list, so callers can
     * iterate without a check.
     */
    public List<LessonUnlock> getActual() {
        return actual == null ? Collections.<LessonUnlock>emptyList() : actual;
    }

    public void setActual(List<LessonUnlock> actual) {
        this.actual = actual;
    }
}
