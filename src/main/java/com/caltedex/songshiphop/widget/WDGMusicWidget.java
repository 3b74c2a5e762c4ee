/*
 * Drives a home-screen music widget that shows the current song and relays its button taps to
 * PlayerService. A preference flag records whether a widget is placed, and every public static
 * refresh method does nothing while that flag is false. onReceive handles the platform lifecycle
 * broadcasts and the widget's own button actions. For a button tap it calls PlayerService and,
 * when the activity is visible, broadcasts a refresh intent. updateWidget fills in the song text,
 * artwork and click intents, while loadSong, setPlay, setPause, startButtons and clear switch
 * between the normal, disabled, pause and loading views. Each method builds a new RemoteViews over
 * the whole layout and pushes it to every instance through the provider's ComponentName.
 */
package com.caltedex.songshiphop.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.caltedex.songshiphop.ActivityMain;
import com.caltedex.songshiphop.MainApplication;
import com.caltedex.songshiphop.R;
import com.caltedex.songshiphop.extras.Config;
import com.caltedex.songshiphop.extras.NotificationHandler;
import com.caltedex.songshiphop.pojo.Song;
import com.caltedex.songshiphop.services.PlayerService;
import com.squareup.picasso.Picasso;

public class WDGMusicWidget extends AppWidgetProvider {

    /**
     * These are sent only while MainApplication reports the activity visible: PLAY_PAUSE after a
     * play or pause tap, REPRO after a next or previous tap.
     */
    public static final String BROADCAST_ACTION_REFRESH_PLAY_PAUSE = "com.caltedex.songshiphop.action.UPDATE_PLAY_PAUSE";
    public static final String BROADCAST_ACTION_REFRESH_REPRO = "com.caltedex.songshiphop.action.UPDATE_REPRO";

    /**
     * These equal the platform widget lifecycle action strings, so onReceive matches them itself.
     * Because onReceive does not call super, the base class does not route these broadcasts to
     * onEnabled, onUpdate or onDisabled.
     */
    public static final String WIDGET_ACTION_ENABLED = "android.appwidget.action.APPWIDGET_ENABLED";
    public static final String WIDGET_ACTION_UPDATE = "android.appwidget.action.APPWIDGET_UPDATE";
    public static final String WIDGET_ACTION_DISABLED = "android.appwidget.action.APPWIDGET_DISABLED";

    /**
     * The button PendingIntents in updateWidget carry these actions in explicit intents aimed at
     * this class, so a tap arrives in onReceive.
     */
    public static final String WIDGET_ACTION_PLAY = "com.caltedex.songshiphop.widget.PLAY";
    public static final String WIDGET_ACTION_PAUSE = "com.caltedex.songshiphop.widget.PAUSE";
    public static final String WIDGET_ACTION_NEXT = "com.caltedex.songshiphop.widget.NEXT";
    public static final String WIDGET_ACTION_PREVIOUS = "com.caltedex.songshiphop.widget.PREVIOUS";

    /**
     * Preference key for the placed-widget flag that every refresh method checks.
     */
    private static final String WIDGET_INSERTED = "widget.INSERTED";

    /**
     * Set to true on enable and false on disable. While it is false, every public refresh method
     * skips pushing views.
     */
    private static void setInserted(boolean inserted) {
        Config.getPreference().putBoolean(WIDGET_INSERTED, inserted);
    }

    private static boolean getInserted() {
        return Config.getPreference().getBoolean(WIDGET_INSERTED, false);
    }

    /**
     * Left empty; content is pushed by the static refresh methods and by the APPWIDGET_UPDATE case
     * in onReceive.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    }

    @Override
    public void onEnabled(Context context) {
        // The flag must be set before the calls below, because clear and updateWidget return
        // without doing anything while it is false.
        setInserted(true);
        if (Config.dataIsEmpty()) {
            clear(context);
        } else {
            updateWidget(context);
        }
        super.onEnabled(context);
    }

    @Override
    public void onDisabled(Context context) {
        setInserted(false);
        Log.d("Here", "Disabled");
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent != null) {
            // The lifecycle cases repeat the onEnabled and onDisabled logic here, since this
            // override bypasses the base dispatcher.
            switch (intent.getAction()) {

                case WIDGET_ACTION_ENABLED:
                    setInserted(true);
                    if (Config.dataIsEmpty()) {
                        clear(context);
                    } else {
                        updateWidget(context);
                    }
                    break;
                case WIDGET_ACTION_UPDATE:
                    // The song and pause button are shown only while PlayerService reports
                    // playback. Otherwise the empty layout is shown, even if song data exists.
                    if (PlayerService.isPlaying) {
                        updateWidget(context);
                        setPlay(context);
                    } else {
                        clear(context);
                    }
                    break;
                case WIDGET_ACTION_DISABLED:
                    setInserted(false);
                    break;

                // The widget is not redrawn in this case; the broadcast only lets a visible
                // activity re-read the play/pause state.
                case WIDGET_ACTION_PLAY:
                    PlayerService.playSong();
                    if (MainApplication.isActivityVisible()) {
                        context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_PLAY_PAUSE));
                    }
                    break;
                case WIDGET_ACTION_PAUSE:
                    PlayerService.pause();
                    if (MainApplication.isActivityVisible()) {
                        context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_PLAY_PAUSE));
                    }
                    break;
                case WIDGET_ACTION_NEXT:
                    // Called before the track change in both the next and previous cases.
                    NotificationHandler.disableButtons();
                    PlayerService.next();
                    if (MainApplication.isActivityVisible()) {
                        context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_REPRO));
                    }
                    break;
                case WIDGET_ACTION_PREVIOUS:
                    NotificationHandler.disableButtons();
                    PlayerService.previous();
                    if (MainApplication.isActivityVisible()) {
                        context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_REPRO));
                    }
                    break;
            }
        }
    }

    /**
     * Builds the full view for the entry at Config.getCurrentPosition() in
     * Config.getCurrentData(). That position must be a valid index into the list, or get throws.
     */
    public static void updateWidget(Context context) {
        if (getInserted()) {
            ComponentName thisWidget = new ComponentName(context.getPackageName(), WDGMusicWidget.class.getName());

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

            Song song = Config.getCurrentData().get(Config.getCurrentPosition());
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.wdgmusic_widget);
            remoteViews.setTextViewText(R.id.widget_song, song.getSong());
            String album = song.getAlbum();
            // Example: album "Blue" gives "Artist - Blue", while a null or empty album gives just
            // "Artist".
            album = album != null && album.length() != 0 ? " - " + album : "";
            remoteViews.setTextViewText(R.id.widget_artist, song.getArtist() + album);

            // The ids are passed to Picasso so it can update every instance once the image loads
            // in the background; if loading fails, img_default is shown instead.
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
            Picasso.with(MainApplication.getAppContext()).load(song.getImage()).error(R.drawable.img_default).into(remoteViews, R.id.widget_image, appWidgetIds);

            Intent startActivity = new Intent(context, ActivityMain.class);
            // A tap on the container opens ActivityMain with SHOWBIGPLAYER set. CLEAR_TOP together
            // with SINGLE_TOP lets an existing instance receive the intent rather than stacking a
            // new one. FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent that
            // has request code 1.
            startActivity.putExtra(Config.SHOWBIGPLAYER, true);
            startActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, startActivity, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.widget_container, pendingIntent);


            // All four use request code 0, but their actions differ, so each is a separate
            // PendingIntent rather than one overwriting another.
            remoteViews.setOnClickPendingIntent(R.id.widget_btn_play_normal, PendingIntent.getBroadcast(context, 0, new Intent(context, WDGMusicWidget.class).setAction(WIDGET_ACTION_PLAY), 0));
            remoteViews.setOnClickPendingIntent(R.id.widget_btn_pause, PendingIntent.getBroadcast(context, 0, new Intent(context, WDGMusicWidget.class).setAction(WIDGET_ACTION_PAUSE), 0));
            remoteViews.setOnClickPendingIntent(R.id.widget_btn_next_normal, PendingIntent.getBroadcast(context, 0, new Intent(context, WDGMusicWidget.class).setAction(WIDGET_ACTION_NEXT), 0));
            remoteViews.setOnClickPendingIntent(R.id.widget_btn_prev_normal, PendingIntent.getBroadcast(context, 0, new Intent(context, WDGMusicWidget.class).setAction(WIDGET_ACTION_PREVIOUS), 0));
            // loadSong pushes its own RemoteViews before this method sends its final update below.
            loadSong(context);
            appWidgetManager.updateAppWidget(thisWidget, remoteViews);
        }
    }

    /**
     * Shows the loading indicator in place of both play and pause, and turns next and previous to
     * their enabled variants. Text, image and click intents are not set here.
     */
    public static void loadSong(Context context) {
        if (getInserted()) {
            RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.wdgmusic_widget);
            remoteView.setViewVisibility(R.id.widget_btn_play_disabled, View.GONE);
            remoteView.setViewVisibility(R.id.widget_btn_play_normal, View.GONE);
            remoteView.setViewVisibility(R.id.widget_btn_pause, View.GONE);
            remoteView.setViewVisibility(R.id.widget_loading_song, View.VISIBLE);
            remoteView.setViewVisibility(R.id.widget_btn_next_normal, View.VISIBLE);
            remoteView.setViewVisibility(R.id.widget_btn_next_disabled, View.GONE);
            remoteView.setViewVisibility(R.id.widget_btn_prev_normal, View.VISIBLE);
            remoteView.setViewVisibility(R.id.widget_btn_prev_disabled, View.GONE);

            ComponentName widget = new ComponentName(context, WDGMusicWidget.class);
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            manager.updateAppWidget(widget, remoteView);
        }
    }

    /**
     * Shows the pause button and hides the play variants and the loading indicator. The next and
     * previous views are left as they are.
     */
    public static void setPlay(Context context) {
        if (getInserted()) {
            RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.wdgmusic_widget);
            remoteView.setViewVisibility(R.id.widget_btn_play_disabled, View.GONE);
            remoteView.setViewVisibility(R.id.widget_btn_play_normal, View.GONE);
            remoteView.setViewVisibility(R.id.widget_btn_pause, View.VISIBLE);
            remoteView.setViewVisibility(R.id.widget_loading_song, View.GONE);
            ComponentName widget = new ComponentName(context, WDGMusicWidget.class);
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            manager.updateAppWidget(widget, remoteView);
        }

    }

    /**
     * The mirror of setPause's counterpart setPlay: the normal play button is shown, and pause and
     * loading are hidden.
     */
    public static void setPause(Context context) {
        if (getInserted()) {
            RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.wdgmusic_widget);
            remoteView.setViewVisibility(R.id.widget_btn_play_disabled, View.GONE);
            remoteView.setViewVisibility(R.id.widget_btn_play_normal, View.VISIBLE);
            remoteView.setViewVisibility(R.id.widget_btn_pause, View.GONE);
            remoteView.setViewVisibility(R.id.widget_loading_song, View.GONE);
            ComponentName widget = new ComponentName(context, WDGMusicWidget.class);
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            manager.updateAppWidget(widget, remoteView);
        }

    }


    /**
     * Puts every control into its disabled variant with no loading indicator, which is the same
     * button state as clear. Unlike clear, it does not reset the text, image or container click.
     */
    public static void startButtons(Context context) {
        if (getInserted()) {
            RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.wdgmusic_widget);
            remoteView.setViewVisibility(R.id.widget_btn_play_disabled, View.VISIBLE);
            remoteView.setViewVisibility(R.id.widget_btn_play_normal, View.GONE);
            remoteView.setViewVisibility(R.id.widget_btn_pause, View.GONE);
            remoteView.setViewVisibility(R.id.widget_loading_song, View.GONE);
            remoteView.setViewVisibility(R.id.widget_btn_prev_normal, View.GONE);
            remoteView.setViewVisibility(R.id.widget_btn_prev_disabled, View.VISIBLE);
            remoteView.setViewVisibility(R.id.widget_btn_next_normal, View.GONE);
            remoteView.setViewVisibility(R.id.widget_btn_next_disabled, View.VISIBLE);
            ComponentName widget = new ComponentName(context, WDGMusicWidget.class);
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            manager.updateAppWidget(widget, remoteView);
        }
    }

    /**
     * Resets the widget to an empty state: blank texts, disabled buttons, the default image, and a
     * container tap that opens ActivityMain.
     */
    public static void clear(Context context) {
        if (getInserted()) {
            Log.d("Here", "Entry");

            RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.wdgmusic_widget);
            remoteView.setTextViewText(R.id.widget_song, "");
            remoteView.setTextViewText(R.id.widget_artist, "");

            remoteView.setViewVisibility(R.id.widget_btn_play_disabled, View.VISIBLE);
            remoteView.setViewVisibility(R.id.widget_btn_play_normal, View.GONE);
            remoteView.setViewVisibility(R.id.widget_btn_pause, View.GONE);
            remoteView.setViewVisibility(R.id.widget_loading_song, View.GONE);

            remoteView.setViewVisibility(R.id.widget_btn_prev_normal, View.GONE);
            remoteView.setViewVisibility(R.id.widget_btn_prev_disabled, View.VISIBLE);
            remoteView.setViewVisibility(R.id.widget_btn_next_normal, View.GONE);
            remoteView.setViewVisibility(R.id.widget_btn_next_disabled, View.VISIBLE);

            remoteView.setImageViewResource(R.id.widget_image, R.drawable.ic_default_img_1);

            // This intent uses NEW_TASK and has no SHOWBIGPLAYER extra. Its request code 0 keeps
            // it a separate PendingIntent from updateWidget's request code 1.
            remoteView.setOnClickPendingIntent(R.id.widget_container, PendingIntent.getActivity(context, 0, new Intent(context, ActivityMain.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK), 0));
            ComponentName widget = new ComponentName(context, WDGMusicWidget.class);
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            manager.updateAppWidget(widget, remoteView);
        }
    }
}
