/*
 * Result of one lesson attempt: counts of correct, incorrect and skipped answers, a score kept as
 * a string, a time value, and the ids and titles of sentences answered wrongly. It is stored in
 * Realm under a long id, filled from JSON by Gson field names, and passed between Android
 * components as a Parcelable. Most fields use void setters, while the two mistake fields use
 * setters that return this so they can be chained. The Parcel constructor and writeToParcel must
 * handle the nine fields in the same order.
 */
package ru.veltelor.phrasalverbs.model.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Progress extends RealmObject implements Parcelable {

    @PrimaryKey @SerializedName("id") private long id;

    @SerializedName("lesson_id") private long lessonId;

    @SerializedName("correct_answers") private int correctAmswers;

    @SerializedName("incorrect_answers") private int incorrectAnswers;

    @SerializedName("skipped_answers") private int skippedAnswers;

    /**
     * Score is kept as text, so nothing here checks it or computes it from the answer counts.
     */
    @SerializedName("score") private String score;

    @SerializedName("time") private int time;

    /**
     * Both mistake fields are plain strings passed through unchanged; no method here splits or
     * parses them.
     */
    @SerializedName("sentences_mistakes_ids") private String sentencesMistakesIds;

    @SerializedName("sentences_mistakes_titles") private String sentencesMistakesTitles;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getLessonId() {
        return lessonId;
    }

    public void setLessonId(long lessonId) {
        this.lessonId = lessonId;
    }

    public int getCorrectAmswers() {
        return correctAmswers;
    }

    public void setCorrectAmswers(int correctAmswers) {
        this.correctAmswers = correctAmswers;
    }

    public int getIncorrectAnswers() {
        return incorrectAnswers;
    }

    public void setIncorrectAnswers(int incorrectAnswers) {
        this.incorrectAnswers = incorrectAnswers;
    }

    public int getSkippedAnswers() {
        return skippedAnswers;
    }

    public void setSkippedAnswers(int skippedAnswers) {
        this.skippedAnswers = skippedAnswers;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }


    @Override
    public String toString() {
        return "Progress{" +
                "id=" + id +
                ", lessonId=" + lessonId +
                ", correctAmswers=" + correctAmswers +
                ", incorrectAnswers=" + incorrectAnswers +
                ", skippedAnswers=" + skippedAnswers +
                ", score='" + score + '\'' +
                ", time=" + time +
                ", sentencesMistakesIds='" + sentencesMistakesIds + '\'' +
                ", sentencesMistakesTitles='" + sentencesMistakesTitles + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here is the contract with the protected Parcel constructor at the end of the
     * class: two longs, three ints, a string, an int, then two strings.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.lessonId);
        dest.writeInt(this.correctAmswers);
        dest.writeInt(this.incorrectAnswers);
        dest.writeInt(this.skippedAnswers);
        dest.writeString(this.score);
        dest.writeInt(this.time);
        dest.writeString(this.sentencesMistakesIds);
        dest.writeString(this.sentencesMistakesTitles);
    }

    public static final Parcelable.Creator<Progress> CREATOR = new Parcelable.Creator<Progress>() {
        @Override
        public Progress createFromParcel(Parcel source) {
            return new Progress(source);
        }

        @Override
        public Progress[] newArray(int size) {
            return new Progress[size];
        }
    };

    public String getSentencesMistakesIds() {
        return sentencesMistakesIds;
    }

    /**
     * Returns this so calls can be chained, for example
     * progress.sentencesMistakesIds(ids).sentencesMistakesTitles(titles).
     */
    public Progress sentencesMistakesIds(String sentencesMistakesIds) {
        this.sentencesMistakesIds = sentencesMistakesIds;
        return this;
    }

    public String getSentencesMistakesTitles() {
        return sentencesMistakesTitles;
    }

    public Progress sentencesMistakesTitles(String sentencesMistakesTitles) {
        this.sentencesMistakesTitles = sentencesMistakesTitles;
        return this;
    }

    /**
     * Realm requires a public no-argument constructor; here the counts start at 0 and the strings
     * at null.
     */
    public Progress() {
    }

    /**
     * Mirrors writeToParcel read for read, so a Progress that is written and then read back has
     * the same nine field values.
     */
    protected Progress(Parcel in) {
        this.id = in.readLong();
        this.lessonId = in.readLong();
        this.correctAmswers = in.readInt();
        this.incorrectAnswers = in.readInt();
        this.skippedAnswers = in.readInt();
        this.score = in.readString();
        this.time = in.readInt();
        this.sentencesMistakesIds = in.readString();
        this.sentencesMistakesTitles = in.readString();
    }
}
