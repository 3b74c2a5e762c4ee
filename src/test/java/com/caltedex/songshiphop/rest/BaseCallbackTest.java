/*
 * Plain JUnit test of BaseCallback.getData: the plainText JSON becomes an instance of the class
 * asked for, a primitive class gives a boxed value, and null text gives null.
 */
package com.caltedex.songshiphop.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.caltedex.songshiphop.pojo.Song;

import org.junit.Test;

public class BaseCallbackTest {

    @Test
    public void getDataParsesPlainTextIntoTheGivenClass() {
        BaseCallback<Object> callback = new BaseCallback<Object>();
        // Only plainText is set, so getData works from that text alone.
        callback.plainText = "{\"song\":\"One\",\"artist\":\"Ann\",\"album\":\"First\",\"image\":\"i.png\",\"url\":\"u.mp3\"}";
        Song song = callback.getData(Song.class);
        assertEquals("One", song.getSong());
        assertEquals("Ann", song.getArtist());
        assertEquals("First", song.getAlbum());
        assertEquals("u.mp3", song.getUrl());
        // The double-brace anonymous subclass sets plainText to "7". Asking for int.class gives a
        // boxed Integer equal to 7.
        assertEquals(Integer.valueOf(7), new BaseCallback<Object>() {{ plainText = "7"; }}.getData(int.class));

        callback.plainText = null;
        // With no text the result is null, not an exception.
        assertNull(callback.getData(Song.class));
    }
}
