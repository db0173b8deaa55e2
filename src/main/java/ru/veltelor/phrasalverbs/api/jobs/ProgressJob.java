/*
 * Wraps one Progress so it can be passed through a Parcel, for example as the payload of a queued
 * job.
 */
package ru.veltelor.phrasalverbs.api.jobs;

import android.os.Parcel;
import android.os.Parcelable;

import ru.veltelor.phrasalverbs.model.content.Progress;

public class ProgressJob implements Parcelable {
    private final Progress progress;

    public ProgressJob(Progress progress) {
        this.progress = progress;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The only value written; the Parcel constructor must read it back with a class loader
        // that can find Progress.
        parcel.writeParcelable(progress, flags);
    }

    protected ProgressJob(Parcel parcel) {
        this.progress = parcel.readParcelable(Progress.class.getClassLoader());
    }

    public static final Creator<ProgressJob> CREATOR = new Creator<ProgressJob>() {
        @Override
        public ProgressJob createFromParcel(Parcel parcel) {
            return new ProgressJob(parcel);
        }

        @Override
        public ProgressJob[] newArray(int i) {
            return new ProgressJob[i];
        }
    };
}
