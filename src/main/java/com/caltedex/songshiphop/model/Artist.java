/*
 * Maps one row of the ActiveAndroid "Artists" table to an object, keeping three string columns in
 * public fields that the getters return unchanged.
 */
package com.caltedex.songshiphop.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Artists")
public class Artist extends Model{

    /**
     * Fields stay public, so callers can set them directly before the inherited save writes the
     * row.
     */
    @Column(name = "ArtistId")
    public String artistId;

    @Column(name = "artist")
    public String artist;

    @Column(name = "Image")
    public String image;

    // An empty constructor for Active Android
    public Artist() {
        super();
    }

    public String getArtistId() {
        return artistId;
    }

    public String getArtist() {
        return artist;
    }

    public String getImage() {
        return image;
    }



}
