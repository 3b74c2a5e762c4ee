/*
 * Checks how Config restores its playlist and position from preferences: the list is loaded on
 * first read and then kept in memory, and a saved position is brought within the list's range.
 */
package com.caltedex.songshiphop.extras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.caltedex.songshiphop.AppFixture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    @Before
    public void setUp() throws Exception {
        AppFixture.resetApp();
    }

    /**
     * Writes the position synchronously, then sets the in-memory value to -1, so the next
     * getCurrentPosition reads the preference again.
     */
    private static void savePosition(int position) {
        RuntimeEnvironment.getApplication().getSharedPreferences(Config.BASE_PREFERENCE, Context.MODE_PRIVATE)
                .edit().putInt(Config.PLAYER_CURRENT_POSITION, position).commit();
        Config.mCurrentPosition = -1;
    }

    @Test
    public void restoresThePlaylistAndPositionFromPreferences() {
        // Nothing is saved yet after resetApp, so the data reads as empty.
        assertTrue(Config.dataIsEmpty());

        AppFixture.savePlaylist(AppFixture.PLAYLIST);
        assertFalse(Config.dataIsEmpty());
        assertEquals(3, Config.getCurrentData().size());
        assertEquals("Three", Config.getCurrentData().get(2).getSong());
        assertEquals("http://songs.example/3.mp3", Config.getCurrentData().get(2).getUrl());

        // A list in memory is kept, whatever the preferences say later.
        AppFixture.savePlaylist("[]");
        assertEquals(3, Config.getCurrentData().size());

        savePosition(2);
        // Position 2 is the last of three songs and is kept as is.
        assertEquals(2, Config.getCurrentPosition());
        savePosition(3);
        // A saved 3 is past the three-song list, and the test expects it to read back as 0.
        assertEquals(0, Config.getCurrentPosition());
    }
}
