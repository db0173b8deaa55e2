/*
 * Parcelable job payload holding a set of lesson ids plus a status type string.
 */
package ru.veltelor.phrasalverbs.api.jobs;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;

public class UnlockLessonsJob implements Parcelable {
    private final ArrayList<Integer> ids;
    private final String type;

    public UnlockLessonsJob(Collection<Integer> ids, String type) {
        // Copies the ids into a new list, so later changes to the caller's collection do not
        // affect this job.
        this.ids = new ArrayList<>(ids);
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The read order in the Parcel constructor must match this order, list first and then
        // string, or the fields come back mixed up.
        parcel.writeList(ids);
        parcel.writeString(type);
    }

    protected UnlockLessonsJob(Parcel parcel) {
        ids = new ArrayList<>();
        parcel.readList(ids, Integer.class.getClassLoader());
        type = parcel.readString();
    }

    public static final Parcelable.Creator<UnlockLessonsJob> CREATOR = new Creator<UnlockLessonsJob>() {
        @Override
        public UnlockLessonsJob createFromParcel(Parcel parcel) {
            return new UnlockLessonsJob(parcel);
        }

        @Override
        public UnlockLessonsJob[] newArray(int i) {
            return new UnlockLessonsJob[i];
        }
    };
}
