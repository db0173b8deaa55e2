package ru.veltelor.phrasalverbs.model.content.wrappers;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.veltelor.phrasalverbs.model.content.Verb;

/**
 * The verbs section of a sync reply, filled from the JSON key "actual".
 */
public class VerbsWrapper {

    @SerializedName("actual")
    private List<Verb> verbs;

    public List<Verb> getVerbs() {
        return verbs;
    }

    @Override
    public String toString() {
        return "VerbsWrapper{" +
                "verbs=" + verbs +
                '}';
    }
}
