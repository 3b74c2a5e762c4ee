/*
 * Plain data holder with no setters or constructor logic. Only Gson fills its fields, matching
 * JSON keys to field names such as "song" and "url". An absent key leaves its field null.
 */
package com.caltedex.songshiphop.pojo;

/**
 * A song as the app stores it: Gson reads and writes these fields by name.
 */
public class Song {

    private String song;
    private String artist;
    private String album;
    private String image;
    /**
     * The address the player streams.
     */
    private String url;

    public String getSong() {
        return song;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
