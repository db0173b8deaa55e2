/*
 * Holds one phrasal verb record that Gson fills from JSON keys, Realm stores with id as its
 * primary key, and Android passes between components as a Parcelable. Two helpers split the verb
 * string on spaces to get its first and second word.
 */
package ru.veltelor.phrasalverbs.model.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

@SuppressWarnings("WeakerAccess")
public class Verb extends RealmObject implements Parcelable, IdInterface {

    @SerializedName("id")
    @PrimaryKey
    private long id;

    @SerializedName("title")
    private String title;

    @SerializedName("translate")
    private String translate;

    @SerializedName("sample")
    private String sample;

    @SerializedName("description")
    private String description;

    @SerializedName("verb")
    private String verb;

    /**
     * Realm model classes need a public no-argument constructor.
     */
    public Verb() {
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTranslate() {
        return translate;
    }

    public void setTranslate(String translate) {
        this.translate = translate;
    }

    public String getSample() {
        return sample;
    }

    public void setSample(String sample) {
        this.sample = sample;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVerb() {
        return verb;
    }

    public void setVerb(String verb) {
        this.verb = verb;
    }

    /**
     * Returns the first space-separated word of verb, e.g. "give up" gives "give"; a null verb
     * throws NullPointerException here.
     */
    public String getBigVerbPart() {
        return getVerb().split(" ")[0];
    }

    /**
     * Returns the second word when there is one, else the first, so "give up" gives "up" and "go"
     * gives "go"; any words past the second are ignored.
     */
    public String getSmallVerbPart() {
        String[] words = getVerb().split(" ");
        return words.length > 1 ? words[1] : words[0];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match the order the Parcel constructor reads them back; changing
     * one without the other shifts every value into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.title);
        dest.writeString(this.translate);
        dest.writeString(this.sample);
        dest.writeString(this.description);
        dest.writeString(this.verb);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them.
     */
    protected Verb(Parcel in) {
        this.id = in.readLong();
        this.title = in.readString();
        this.translate = in.readString();
        this.sample = in.readString();
        this.description = in.readString();
        this.verb = in.readString();
    }

    public static final Parcelable.Creator<Verb> CREATOR = new Parcelable.Creator<Verb>() {
        @Override
        public Verb createFromParcel(Parcel source) {
            return new Verb(source);
        }

        @Override
        public Verb[] newArray(int size) {
            return new Verb[size];
        }
    };

    @Override
    public String toString() {
        return "Verb{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", translate='" + translate + '\'' +
                ", sample='" + sample + '\'' +
                ", description='" + description + '\'' +
                ", verb='" + verb + '\'' +
                '}';
    }
}
