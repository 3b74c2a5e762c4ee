/*
 * Holds the app's shared constants and its mutable static state. The constants are server
 * endpoints and path suffixes, preference keys, and broadcast action strings for the player,
 * widget and notification. The static fields hold run-time values such as device metrics and the
 * current play queue, which other classes read and write directly. When memory holds nothing,
 * getCurrentData() and getCurrentPosition() fill the queue and the index from the TinyDB store
 * under PLAYER_CURRENT_DATA and PLAYER_CURRENT_POSITION, and the index is clamped to the queue's
 * size.
 */
package com.caltedex.songshiphop.extras;

import android.content.Intent;

import com.caltedex.songshiphop.MainApplication;
import com.caltedex.songshiphop.model.Artist;
import com.caltedex.songshiphop.pojo.Song;

import java.util.ArrayList;

/**
 * Clase publica donde almacenamos, los datos a lo largo de la aplicación.
 * 
 */
public class Config {

	public static final String BASE_URL = "http://api.music-app.example/";
	public static final String DOMAIN = "http://www.music-app.example";
	
	public static final String SERVER = "music-app.example";
	/**
	 * The cache key names are built by putting SERVER first, so every one of them changes if
	 * SERVER changes.
	 */
	public static final String CacheName = SERVER + "_CacheWDG";
	public static final String CacheExpire = SERVER + "_CacheExpire";
	public static final String CacheExpireList = SERVER + "_CacheExpire_List";
	public static final int cacheDuration = 25;
	public static final int cacheDurationList = 24;
	
	public static final String BASE_PACKAGE_NAME = "com.caltedex.songshiphop.";

	/**
	 * Resolves to "com.caltedex.songshiphop.prefference.data"; the spelling is part of the key,
	 * and changing it changes the key.
	 */
	public static final String BASE_PREFERENCE = BASE_PACKAGE_NAME + "prefference.data";
	public static final String UPGRADE_URL = "/upgrade.admin";
	
	public static final String CDN_DOMAIN = "http://cdn.music-app.example/artists/";

	public static final String CACHE_VERSION = BASE_URL + "vcache.admin";
	public static String DeviceId;
	public static String PackageName;

	
	/**
	 * Ads URL
	 */
	public static final String WDG_AdsAppList = BASE_URL + "/ad-list.json";
	/**
	 * The key contains the whole CACHE_VERSION string, so it changes whenever BASE_URL does.
	 */
	public static final String ADVERTISING_LIST_OWN = SERVER + ".ADVERTISING_LIST_OWN." + CACHE_VERSION;
	
	/**
	 * Intents ID
	 */
	public static final String INTERVAL_ADS_OWN = "ITV_ADS_OWN";
	/**
	 * Evaluates to 1440, the same value as the exit interval below.
	 */
	public static final int intervalAdOwnMin = 60 * 24;
	
	public static final String INTERVAL_ADS_OWN_WHEN_EXIT = "ITV_ADS_OWN_EXIT";
	public static final int intervalAdOwnMinWhenExit = 60 * 24;
	
	public static final String APP_LIST = "app_list";
	/**
	 * The trailing space is part of the key, so code that reads or writes it must use this
	 * constant rather than retyping the text.
	 */
	public static final String INDEX_ADS_LIST = "INDEX_ADS_LIST ";
	
	public static final int MinWidthDevice = 480;
	public static final int TOTAL_SONGS = 7;
	public static final String GENRE_LIST = "genre_list";
	public static final String ARTIST_SONGS = "artist_songs";
	public static final String ALBUM_LIST = "album_list";
	public static final String PLAYLIST_LIST = "playlist_list";
	public static final String MYPLAYLIST = "my_playlist";
	public static final String PLAYER_LIST = "player_list";
	public static final String SONG_TOP_LIST = "songs_top_list";


	/* URL */
	public static final String GENRE_ARTISTS_URL = "http://api.music-app.example/genre-artists.json?genreid=";
	public static final String SEARCH_SONGS_URL = "http://api.music-app.example/search.json?q=";
	public static final String SEARCH_ARTISTS_URL = "http://api.music-app.example/artists-search.json?q=";

	public static final String TOP_SONGS_URL = "/top.json";
	public static final String SONG_DETAIL_URL = "/song-detail.json";

	public static final String GENRE_ARTISTS_SONGS_URL = "/genre-artists-songs.json";
	public static final String ARTIST_URL = "/artist.json";
	public static final String ARTISTS_DETAIL_URL = "/artist-songs.json";
	public static final String ALBUMS_DETAIL_URL = "/album-songs.json";

	public static final String PLAYLIST_DETAIL_URL = "/playlist-songs.json";
	public static final String TOP_PLAYLISTS_URL = "/playlist.json";
	public static final String ALBUMS_URL = "/albums.json";

	public static final String TOP_GENRES_URL = "/genres.json";
	public static final String TOP_ARTISTS_URL = "/artists.json";

	public static final String SEARCH_MUSIC = "/music-search.json";
	public static final String FULL_SEARCH = "/full-search.json";

	/* URL - END */

    //KEYS
    public static final String GET_PUBLIC_KEY_URL = "/get-public-key.secure";
    public static final String GET_TOKEN_URL = "/get-token.secure";

	/**
	 * Dispositivo
	 */
	public static int deviceWidth;
	public static int deviceHeight;
	public static int deviceDensityDpi;
	public static int imageToLoad = 2;
	public static boolean isMainLayout = false;

	/**
	 * PLAYER
	 */
	public static boolean playerServiceStarted = false;
	/**
	 * Actions are this prefix plus a name, e.g. "com.caltedex.songshiphop.UPDATE_PLAYER".
	 */
	public static final String PLAYER_BASE_SERVICE = "com.caltedex.songshiphop.";
	public static final String PLAYER_SERVICE_UPDATE = PLAYER_BASE_SERVICE + "UPDATE_PLAYER";
	public static final String PLAYER_SERVICE_FINISH = PLAYER_BASE_SERVICE + "END_PLAYER";
	public static final String PLAYER_SERVICE_REFRESH_REPRO = PLAYER_BASE_SERVICE + "action.UPDATE_REPRO";
	public static final String PLAYER_SERVICE_REFRESH_PLAY_PAUSE = PLAYER_BASE_SERVICE + "action.UPDATE_PLAY_PAUSE";

	/**
	 * Stays null until the first getPreference() call, so read it only through that method.
	 */
	private static TinyDB Preference;
	
	public static final String PLAYER_CURRENT_DATA = "player_current_data";
	public static final String PLAYER_CURRENT_INDEX = "player_current_index";
	public static final String PLAYER_CURRENT_MILLISECONDS = "player_current_time";
	public static final String PLAYER_CURRENT_POSITION = "player_current_position";
	public static final String PLAYER_START_AT_SECONDS = "player_start_at_seconds";
	/**
	 * An empty list here makes getCurrentData() read from preferences again on every call.
	 */
	public static ArrayList<Song> mCurrentData = new ArrayList<Song>();
	public static Artist mCurrentArtist = null;
	/**
	 * -1 marks the index as not yet read; any negative value makes getCurrentPosition() load it
	 * from preferences.
	 */
	public static int mCurrentPosition = -1;
	public static String mCurrentId = "";
	public static String mCurrentTitle = "";
	public static Intent serviceIntent;
    public static boolean playerShufleActive = false;


	public static String CURRENT_FRAGMENT;


	/**
	 * Widget
	 */
	public static final String WIDGET_UPDATE = "android.appwidget.action.APPWIDGET_UPDATE";
	public static final String WIDGET_ENABLED = "android.appwidget.action.APPWIDGET_ENABLED";
	public static final String WIDGET_DISABLED = "android.appwidget.action.APPWIDGET_DISABLED";
	public static final String WIDGET_PLAY = "com.caltedex.songshiphop.widget.PLAY";
	public static final String WIDGET_PREVIOUS = "com.caltedex.songshiphop.widget.PREVIOUS";
	public static final String WIDGET_NEXT = "com.caltedex.songshiphop.widget.NEXT";
	public static final String WIDGET_PAUSE = "com.caltedex.songshiphop.widget.PAUSE";
	
	/**
	 * NOTIFICATION
	 */
	public static final String NOTIFICATION_NEXT = "com.caltedex.songshiphop.notification.NEXT";
	public static final String NOTIFICATION_PREVIOUS = "com.caltedex.songshiphop.notification.PREVIOUS";
	public static final String NOTIFICATION_PLAY = "com.caltedex.songshiphop.notification.PLAY";
	public static final String NOTIFICATION_PAUSE = "com.caltedex.songshiphop.notification.PAUSE";
	public static final String NOTIFICATION_CLOSE = "com.caltedex.songshiphop.notification.CLOSE";

	public static final String HOME = "home";
	public static final String PLAYLIST = "playlist";
	public static final String GENRE = "genre";
	public static final String ARTIST = "artist";
	public static final String ALBUM = "album";
	public static final String SONG = "song";
	public static final String SEARCH = "search";
	public static final String SEARCH_DETAIL = "search_detail";
	public static final String OTHER = "other";
	/**
	 * NotificationHandler puts this key with the value true on the intent that opens ActivityMain
	 * from the notification.
	 */
	public static String SHOWBIGPLAYER = "showbigplayer";
	public static final int timeToLoadAd = 2000;
    public static String CURRENT_DURATION = "currentDuration";
    public static String CURRENT_BUFFERING = "currentBuffering";
    public static String CURRENT_TOTAL_DURATION = "currentTotalDuration";

    public static boolean ShowInterstitial = false;
    public static boolean GetExpireList = false;
    public static boolean Upgrade = false;

	public static String UrlUpgrade = "http://www.music-app.example/android/music-app.example/update.html";

	public static String GAAd_Category = "MN_App_Ad";
    public static String GASHARE_Category = "MN_App_Share";
    public static String GAPLAYER_Category = "MN_App_Player";

    public static boolean availableOwnAds = true;

	/**
	 * Builds one TinyDB over MainApplication.getAppContext() on the first call and returns that
	 * same instance on every later call.
	 */
	public static TinyDB getPreference(){
		if(Preference == null){
			Preference = new TinyDB(MainApplication.getAppContext());
		}
		
		return Preference;
	}
	
	/**
	 * Returns the cached queue when it has songs. Otherwise it replaces the cache with the list
	 * TinyDB reads for PLAYER_CURRENT_DATA, so the first call after a restart restores the saved
	 * queue.
	 */
	public static ArrayList<Song> getCurrentData(){
		if(mCurrentData == null || mCurrentData.size() <= 0){
			mCurrentData = getPreference().getListObject(PLAYER_CURRENT_DATA, Song.class);
		}
		
		return mCurrentData;
	}
	
	/**
	 * Going through getCurrentData() means an empty queue in memory is reloaded before the size
	 * check.
	 */
	public static boolean dataIsEmpty(){
		return getCurrentData().size() == 0;
	}
	
	/**
	 * The stored index is read only while the cached one is negative, so later writes to the
	 * preference are not seen until mCurrentPosition is set below zero again.
	 */
	public static int getCurrentPosition(){
		if(mCurrentPosition < 0){
			mCurrentPosition = getPreference().getInt(PLAYER_CURRENT_POSITION, 0);
		}
		
		// With 3 songs and a stored index of 5, the result is 0; with an empty queue it is also 0.
		// This reset is kept in memory only and is not written back to preferences.
		if(mCurrentPosition >= getCurrentData().size()){
			mCurrentPosition = 0;
		}
		
		return mCurrentPosition;
	}

}
