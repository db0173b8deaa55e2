package ru.veltelor.phrasalverbs.model.content.wrappers;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.veltelor.phrasalverbs.model.content.Sentence;

/**
 * The sentences section of a sync reply, filled from the JSON key "actual".
 */
public class SentencesWrapper {

    @SerializedName("actual")
    private List<Sentence> sentences;

    public List<Sentence> getSentences() {
        return sentences;
    }

    @Override
    public String toString() {
        return "SentencesWrapper{" +
                "sentences=" + sentences +
                '}';
    }
}
