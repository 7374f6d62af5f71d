/*
 * Carries a talk between screens as a Parcelable and into the history table through HistoryStore,
 * which maps each field to a column. The first four fields come from the constructor. The rest
 * start at zero, null or false and are set afterwards, for example by TalkActivity after a
 * download, a delete or a bookmark change. Writing to and reading from a Parcel must keep the same
 * field order.
 */
package com.eldanix.tedtube.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A talk with its media and the learner's progress. Status 1 or 2 means the media is on disk at
 * videoPath; sentenceState 1 means sentenceFinished holds stored flags, one per English sentence.
 * bookmarked is the user's bookmark on the talk.
 */
public class Talk implements Parcelable {
    private int id;
    private String title;
    private long timeOffset;
    private String mediaUrl;
    /**
     * TalkActivity sets 2 after a finished download and 0 after deleting the file.
     */
    private int status;
    private String videoPath;
    private int sentenceState;
    /**
     * May be null; both the Parcel and the database carry a null through as null.
     */
    private boolean[] sentenceFinished;
    private boolean bookmarked;

    public Talk(int id, String title, long timeOffset, String mediaUrl) {
        this.id = id;
        this.title = title;
        this.timeOffset = timeOffset;
        this.mediaUrl = mediaUrl;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public long getTimeOffset() {
        return timeOffset;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public int getSentenceState() {
        return sentenceState;
    }

    public void setSentenceState(int sentenceState) {
        this.sentenceState = sentenceState;
    }

    public boolean[] getSentenceFinished() {
        return sentenceFinished;
    }

    public void setSentenceFinished(boolean[] sentenceFinished) {
        this.sentenceFinished = sentenceFinished;
    }

    public boolean isBookmarked() {
        return bookmarked;
    }

    public void setBookmarked(boolean bookmarked) {
        this.bookmarked = bookmarked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeLong(timeOffset);
        dest.writeString(mediaUrl);
        dest.writeInt(status);
        dest.writeString(videoPath);
        dest.writeInt(sentenceState);
        // writeBooleanArray records a null array, so createBooleanArray below returns null again.
        dest.writeBooleanArray(sentenceFinished);
        // Written as 1 for true and 0 for false, and read back with == 1.
        dest.writeInt(bookmarked ? 1 : 0);
    }

    public static final Creator<Talk> CREATOR = new Creator<Talk>() {
        @Override
        public Talk createFromParcel(Parcel in) {
            // The constructor's four values are read in the order they were written. The remaining
            // fields are then assigned directly, bypassing the setters, in the same order as
            // writeToParcel.
            Talk talk = new Talk(in.readInt(), in.readString(), in.readLong(), in.readString());
            talk.status = in.readInt();
            talk.videoPath = in.readString();
            talk.sentenceState = in.readInt();
            talk.sentenceFinished = in.createBooleanArray();
            talk.bookmarked = in.readInt() == 1;
            return talk;
        }

        @Override
        public Talk[] newArray(int size) {
            return new Talk[size];
        }
    };
}
