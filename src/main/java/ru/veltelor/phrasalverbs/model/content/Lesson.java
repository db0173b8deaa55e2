/*
 * Lesson record stored in Realm, filled from JSON through Gson field names, and passed between
 * Android components as a Parcelable. Verb and sentence ids are kept as raw strings. Status is a
 * free-form string whose only interpreted value is "locked". The Parcel constructor and
 * writeToParcel must move the eight fields in the same order.
 */
package ru.veltelor.phrasalverbs.model.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Lesson extends RealmObject implements Parcelable{

    @PrimaryKey @SerializedName("id") private int id;

    @SerializedName("name") private String name;

    @SerializedName("level_id") private int levelId;

    @SerializedName("lesson_type") private String lessonType;

    @SerializedName("sort") private int sort;

    @SerializedName("status") private String status;

    @SerializedName("verbs_ids") private String verbsIds;

    @SerializedName("sentences_ids") private String sentencesIds;

    /**
     * Objects made here start locked, so isLocked() returns true until setStatus stores another
     * value.
     */
    public Lesson() {
        this.status = "locked";
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLevelId() {
        return levelId;
    }

    public void setLevelId(int levelId) {
        this.levelId = levelId;
    }

    public String getLessonType() {
        return lessonType;
    }

    public void setLessonType(String lessonType) {
        this.lessonType = lessonType;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

    @Override
    public String toString() {
        return "Lesson{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", levelId=" + levelId +
                ", lessonType='" + lessonType + '\'' +
                ", sort=" + sort +
                ", status='" + status + '\'' +
                ", verbsIds='" + verbsIds + '\'' +
                ", sentencesIds='" + sentencesIds + '\'' +
                '}';
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: int, string, int, string, int,
     * then three strings. Adding a field means changing both methods at the same position, or
     * every later field is misread.
     */
    protected Lesson(Parcel in) {
        // The status read below always replaces this default; if null was written, status comes
        // back null and isLocked() returns false.
        this.status = "locked";
        this.id = in.readInt();
        this.name = in.readString();
        this.levelId = in.readInt();
        this.lessonType = in.readString();
        this.sort = in.readInt();
        this.status = in.readString();
        this.verbsIds = in.readString();
        this.sentencesIds = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.levelId);
        dest.writeString(this.lessonType);
        dest.writeInt(this.sort);
        dest.writeString(this.status);
        dest.writeString(this.verbsIds);
        dest.writeString(this.sentencesIds);
    }

    /**
     * Android uses this to rebuild Lesson objects from a Parcel through the protected constructor
     * and to allocate arrays of them.
     */
    public static final Parcelable.Creator<Lesson> CREATOR = new Parcelable.Creator<Lesson>() {
        @Override
        public Lesson createFromParcel(Parcel source) {
            return new Lesson(source);
        }

        @Override
        public Lesson[] newArray(int size) {
            return new Lesson[size];
        }
    };

    /**
     * Calling equals on the literal keeps this null-safe: a null status counts as not locked, and
     * only the exact lowercase "locked" counts as locked.
     */
    public boolean isLocked() {
        return "locked".equals(this.status);
    }
}
