/*
 * Timing is fixed at construction and only the text can change. Instances travel between screens
 * as Parcelables, for example inside an ActiveSentenceFragment's arguments.
 */
package com.eldanix.tedtube.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One subtitle line with its start and end time in milliseconds of the talk.
 */
public class Sentence implements Parcelable {
    private String text;
    private long startTime;
    private long endTime;

    public Sentence(String text, long startTime, long endTime) {
        this.text = text;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * Returned boxed as a Long; a line from 1500 to 4200 gives 2700.
     */
    public Long getDuration() {
        return endTime - startTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, text then start then end, must match the reads in createFromParcel.
        dest.writeString(text);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
    }

    public static final Creator<Sentence> CREATOR = new Creator<Sentence>() {
        @Override
        public Sentence createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so these reads run in the same order as the
            // writes in writeToParcel.
            return new Sentence(in.readString(), in.readLong(), in.readLong());
        }

        @Override
        public Sentence[] newArray(int size) {
            return new Sentence[size];
        }
    };
}
