/*
 * Immutable record of one wrong answer: the page it was on, one or two verb ids and the sentence
 * id, as built by MistakeManager. It is Parcelable so mistakes can be passed in a Bundle or
 * Intent, and Printable so it supplies its own display text.
 */
package ru.veltelor.phrasalverbs.model.helpers;

import android.os.Parcel;
import android.os.Parcelable;

import ru.veltelor.phrasalverbs.adapters.Printable;

public class Mistake implements Parcelable, Printable {
    private final Integer page;
    private final Integer verbBig;
    /**
     * Null when the mistake came from a revise exercise, which records a single verb.
     */
    private final Integer verbSmall;
    private final Long sentenceId;

    public Mistake(Integer page, Integer verbBig, Integer verbSmall, Long sentenceId) {
        this.page = page;
        this.verbBig = verbBig;
        this.verbSmall = verbSmall;
        this.sentenceId = sentenceId;
    }

    public Integer getPage() {
        return page;
    }

    public Integer getVerbBig() {
        return verbBig;
    }

    public Integer getVerbSmall() {
        return verbSmall;
    }

    public Long getSentenceId() {
        return sentenceId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeValue tags each value with its type, so null fields survive the round trip; the Parcel
     * constructor must read them in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.page);
        dest.writeValue(this.verbBig);
        dest.writeValue(this.verbSmall);
        dest.writeValue(this.sentenceId);
    }

    protected Mistake(Parcel in) {
        this.page = (Integer) in.readValue(Integer.class.getClassLoader());
        this.verbBig = (Integer) in.readValue(Integer.class.getClassLoader());
        this.verbSmall = (Integer) in.readValue(Integer.class.getClassLoader());
        this.sentenceId = (Long) in.readValue(Long.class.getClassLoader());
    }

    public static final Parcelable.Creator<Mistake> CREATOR = new Parcelable.Creator<Mistake>() {
        @Override
        public Mistake createFromParcel(Parcel source) {
            return new Mistake(source);
        }

        @Override
        public Mistake[] newArray(int size) {
            return new Mistake[size];
        }
    };

    /**
     * Shows the page number, e.g. page 3 gives "Sentence 3".
     */
    @Override
    public CharSequence getText() {
        return "Sentence " + page;
    }
}
