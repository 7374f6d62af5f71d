/*
 * Holds only display text; TalkActivity builds one per English sentence for the subtitle list.
 */
package com.eldanix.tedtube.model;

/**
 * One caption row of a talk's subtitles.
 */
public class Caption {
    private String text;

    public Caption(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
