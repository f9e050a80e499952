package com.jaltevan.presentation.model;

import java.io.Serializable;

/**
 * One timed lyric line: shown from start (inclusive) to end (exclusive), both in milliseconds.
 */
public class LyricsData implements Serializable {
    private String lyrics;
    private long start;
    private long end;


    public String getLyrics() {
        return lyrics;
    }

    public void setLyrics(String lyrics) {
        this.lyrics = lyrics;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }
}
