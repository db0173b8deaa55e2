/*
 * Part of a lesson, stored in Realm under a long primary key, mapped from JSON by Gson field
 * names, and sent between Android components as a Parcelable. It carries the parent lesson id, a
 * type string, a sort position, and verb and sentence id lists kept as raw strings that nothing
 * here parses.
 */
package ru.veltelor.phrasalverbs.model.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class LessonPart extends RealmObject implements Parcelable {

    @PrimaryKey @SerializedName("id") private long id;

    @SerializedName("lesson_id") private long lessonId;

    @SerializedName("lesson_part_type") private String lessonPartType;

    @SerializedName("sort") private int sort;

    @SerializedName("verbs_ids") private String verbsIds;

    @SerializedName("sentences_ids") private String sentencesIds;

    public LessonPart() {
    }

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

    public String getLessonPartType() {
        return lessonPartType;
    }

    public void setLessonPartType(String lessonPartType) {
        this.lessonPartType = lessonPartType;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getVerbsIds() {
        return verbsIds;
    }

    public void setVerbsIds(String verbsIds) {
        this.verbsIds = verbsIds;
    }

    public String getSentencesIds() {
        return sentencesIds;
    }

    public void setSentencesIds(String sentencesIds) {
        this.sentencesIds = sentencesIds;
    }

    /**
     * Must read the six fields in the same order and with the same widths as writeToParcel writes
     * them: two longs, a string, an int, then two strings. A mismatch shifts every later value.
     */
    protected LessonPart(Parcel in) {
        this.id = in.readLong();
        this.lessonId = in.readLong();
        this.lessonPartType = in.readString();
        this.sort = in.readInt();
        this.verbsIds = in.readString();
        this.sentencesIds = in.readString();
    }

    /**
     * The ids are written with writeLong to match the long fields and the readLong calls in the
     * Parcel constructor; writing them as ints would desynchronise the reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.lessonId);
        dest.writeString(this.lessonPartType);
        dest.writeInt(this.sort);
        dest.writeString(this.verbsIds);
        dest.writeString(this.sentencesIds);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Android to recreate parts from a Parcel; it delegates to the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<LessonPart> CREATOR = new Parcelable.Creator<LessonPart>() {
        @Override
        public LessonPart createFromParcel(Parcel source) {
            return new LessonPart(source);
        }

        @Override
        public LessonPart[] newArray(int size) {
            return new LessonPart[size];
        }
    };
}
