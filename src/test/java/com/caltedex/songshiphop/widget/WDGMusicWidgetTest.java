/*
 * Robolectric test that drives the music widget through its broadcast actions and checks the
 * widget's views and the player's state. Each test starts from a reset app with the fixture
 * playlist saved, one widget created for the provider, and the ENABLED action sent. The send
 * helper broadcasts an action and then idles the fixture, so assertions read the views the
 * provider last pushed.
 */
package com.caltedex.songshiphop.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.caltedex.songshiphop.ActivityMain;
import com.caltedex.songshiphop.AppFixture;
import com.caltedex.songshiphop.R;
import com.caltedex.songshiphop.extras.Config;
import com.caltedex.songshiphop.services.PlayerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = WDGMusicWidgetTest.ComponentUpdatingAppWidgetManager.class)
public class WDGMusicWidgetTest {

    /** Robolectric does not shadow the ComponentName form of updateAppWidget. */
    @Implements(AppWidgetManager.class)
    public static class ComponentUpdatingAppWidgetManager extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Looks up every widget id bound to the provider and applies the views to each.
            // Without this, the widget made in setUp would never show the provider's updates.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    private final Context app = RuntimeEnvironment.getApplication();
    private int widgetId;

    @Before
    public void setUp() throws Exception {
        // Runs before the playlist is saved and the widget is created, so each test starts from
        // the fixture's reset state.
        AppFixture.resetApp();
        AppFixture.savePlaylist(AppFixture.PLAYLIST);
        widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(WDGMusicWidget.class, R.layout.wdgmusic_widget);
        // Sent after the widget exists; the second test shows that after DISABLED the provider
        // stops updating it.
        send(WDGMusicWidget.WIDGET_ACTION_ENABLED);
    }

    private void send(String action) {
        app.sendBroadcast(new Intent(action));
        AppFixture.idle(200);
    }

    private View widget() {
        // Inflates the views most recently applied to this widget id, so each call reflects the
        // latest update.
        return shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId);
    }

    private String text(int id) {
        // Throws ClassCastException if the id is not a TextView.
        return ((TextView) widget().findViewById(id)).getText().toString();
    }

    @Test
    public void buttonsActOnThePlayerAndTheWidgetFollowsIt() throws InterruptedException {
        send(WDGMusicWidget.WIDGET_ACTION_PLAY);
        // Starts the service that the play action requested, and then idles again so the playback
        // state reaches the widget.
        AppFixture.startRequestedService();
        AppFixture.idle(200);
        assertTrue(PlayerService.isPlaying);
        assertEquals("One", text(R.id.widget_song));
        assertEquals("Ann - First", text(R.id.widget_artist));
        assertEquals(View.VISIBLE, widget().findViewById(R.id.widget_btn_pause).getVisibility());
        // The cover is a missing file, so Picasso shows the default image.
        AppFixture.idleUntil(() -> AppFixture.imageResource(widget().findViewById(R.id.widget_image)) == R.drawable.img_default);
        // Checked again after the wait, so a timeout in idleUntil still fails the test.
        assertEquals(R.drawable.img_default, AppFixture.imageResource(widget().findViewById(R.id.widget_image)));

        send(WDGMusicWidget.WIDGET_ACTION_PAUSE);
        assertFalse(PlayerService.isPlaying);
        assertEquals(View.VISIBLE, widget().findViewById(R.id.widget_btn_play_normal).getVisibility());

        // After the pause, UPDATE clears the song title and shows the disabled play button.
        send(WDGMusicWidget.WIDGET_ACTION_UPDATE);
        assertEquals("", text(R.id.widget_song));
        assertEquals(View.VISIBLE, widget().findViewById(R.id.widget_btn_play_disabled).getVisibility());

        widget().findViewById(R.id.widget_container).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Clicking the container opens ActivityMain.
        assertEquals(ActivityMain.class.getName(), started.getComponent().getClassName());

        // NEXT moves the position from 0 to 1 and plays again.
        send(WDGMusicWidget.WIDGET_ACTION_NEXT);
        assertTrue(PlayerService.isPlaying);
        assertEquals(1, Config.getCurrentPosition());
        assertEquals("Bob", text(R.id.widget_artist));
        // PREVIOUS moves the position back from 1 to 0.
        send(WDGMusicWidget.WIDGET_ACTION_PREVIOUS);
        assertEquals(0, Config.getCurrentPosition());
    }

    @Test
    public void disabledWidgetIsLeftAlone() {
        send(WDGMusicWidget.WIDGET_ACTION_DISABLED);
        WDGMusicWidget.setPlay(app);
        // The pause button stays GONE, so setPlay does not change a disabled widget.
        assertEquals(View.GONE, widget().findViewById(R.id.widget_btn_pause).getVisibility());
    }
}
