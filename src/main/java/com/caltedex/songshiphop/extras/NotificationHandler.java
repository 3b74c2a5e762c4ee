/*
 * Builds and updates the player's single ongoing notification, posted under NOTIFICATION_ID. It
 * has a small layout and, from Jelly Bean on, a big one, and their buttons broadcast
 * Config.NOTIFICATION_* actions to NotificationButtonsReceiver. The builder, the Notification and
 * both view sets are cached in static fields, and a reset rebuilds them from the song at
 * Config.getCurrentPosition(). A flag kept in preferences controls whether setPause and
 * disableButtons act: create and setPlay set it, and delete clears it. Posting goes through
 * PlayerService.mPlayerService's foreground calls from Honeycomb on, and through
 * NotificationManager before that.
 */
package com.caltedex.songshiphop.extras;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.caltedex.songshiphop.ActivityMain;
import com.caltedex.songshiphop.MainApplication;
import com.caltedex.songshiphop.R;
import com.caltedex.songshiphop.pojo.Song;
import com.caltedex.songshiphop.receiver.NotificationButtonsReceiver;
import com.caltedex.songshiphop.services.PlayerService;
import com.squareup.picasso.Picasso;

public class NotificationHandler {
	/**
	 * Preference key for the created flag, stored through Config.getPreference() rather than in a
	 * field.
	 */
	private static final String NOTIFICATION_CREATE  = "NOTIFICATION.WDG.CREATE";
	/**
	 * The same id is used for every post, foreground start and cancel, so all of them act on one
	 * notification.
	 */
	public static final Integer NOTIFICATION_ID = 1;
	public static NotificationCompat.Builder mNotificationBuilder;
	public static NotificationManager mNotificationManager;
	public static Notification mNotification;
	
	private static RemoteViews mSmallRemoteViews;
	private static RemoteViews mBigRemoteViews;
	
	private static int PRIORITY_HIGH = 1;
	
	private static boolean create = false;

	private static void setCreate(boolean create){
		Config.getPreference().putBoolean(NOTIFICATION_CREATE, create);
	}

	private static boolean getCreate(){
		return Config.getPreference().getBoolean(NOTIFICATION_CREATE, false);
	}


	private static Notification getNotification() {
		return getNotification(false);
	}

	/**
	 * With reset true, a new builder and a new Notification are made from the current song and
	 * replace the cached ones. The new object lacks the flags and the bigContentView set on the
	 * old one, so callers must set them again.
	 */
	private static Notification getNotification(boolean reset) {

		if(mNotification == null || reset){
			mNotification = getNotificationBuilder(reset).build();
		}
		
		return mNotification;
	}

	private static NotificationCompat.Builder getNotificationBuilder() {
		return getNotificationBuilder(false);
	}

	private static NotificationCompat.Builder getNotificationBuilder(boolean reset) {
		
		if(mNotificationBuilder == null || reset){
			mNotificationBuilder = createNotificationBuilder();
		} 
		
		return mNotificationBuilder;
	}

	private static NotificationManager getNotificationManager(){
		
		if(mNotificationManager == null) {
			mNotificationManager = (NotificationManager) MainApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
		}
		
		return mNotificationManager;
	}

	private static RemoteViews getSmallRemoteViews() {
		return getSmallRemoteViews(false);
    }

	/**
	 * The field is assigned before initSmallRemoteViews runs. The init code reaches the views
	 * through getSmallRemoteViews(), which would otherwise find null and create them again without
	 * end.
	 */
	private static RemoteViews getSmallRemoteViews(boolean createNew) {
		if (mSmallRemoteViews == null || createNew) {
			mSmallRemoteViews = new RemoteViews(MainApplication.getAppContext().getPackageName(), R.layout.notification_small_player);
			initSmallRemoteViews();
		}
	    return mSmallRemoteViews;
    }

	private static RemoteViews getBigRemoteViews() {
		return getBigRemoteViews(false);
	}
	
	private static RemoteViews getBigRemoteViews(boolean createNew) {
		if (mBigRemoteViews == null || createNew) {
			mBigRemoteViews = new RemoteViews(MainApplication.getAppContext().getPackageName(), R.layout.notification_big_player);
			initBigRemoteViews();
		}
		
	    return mBigRemoteViews;
    }
	

	/**
	 * Wires five buttons to broadcasts. All use request code 0 and differ only by action, which is
	 * enough for Android to keep them as separate PendingIntents.
	 */
	private static void initSmallRemoteViews() {
		// Close
		RemoteViews contentView = getSmallRemoteViews();
		contentView.setOnClickPendingIntent(R.id.not_close,
		        PendingIntent.getBroadcast(MainApplication.getAppContext(), 0,
		                new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class).setAction(Config.NOTIFICATION_CLOSE),
		                0));

		// Play
		contentView.setOnClickPendingIntent(R.id.not_play,
		        PendingIntent.getBroadcast(MainApplication.getAppContext(), 0,
		                new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class).setAction(Config.NOTIFICATION_PLAY),
		                0));

		// Pause
		contentView.setOnClickPendingIntent(R.id.not_pause,
		        PendingIntent.getBroadcast(MainApplication.getAppContext(), 0,
		                new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class).setAction(Config.NOTIFICATION_PAUSE),
		                0));

		// Next
		contentView.setOnClickPendingIntent(R.id.not_next,
		        PendingIntent.getBroadcast(MainApplication.getAppContext(), 0,
		                new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class).setAction(Config.NOTIFICATION_NEXT),
		                0));

		// Prev
		contentView.setOnClickPendingIntent(R.id.not_prev,
		        PendingIntent.getBroadcast(MainApplication.getAppContext(), 0,
		                new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class).setAction(Config.NOTIFICATION_PREVIOUS),
		                0));

		// New views start in the loading state with play and pause both hidden; setPlay or
		// setPause later shows one of them.
		getSmallRemoteViews().setViewVisibility(R.id.not_loading_song, View.VISIBLE);
		getSmallRemoteViews().setViewVisibility(R.id.not_play, View.GONE);
		getSmallRemoteViews().setViewVisibility(R.id.not_pause, View.GONE);
		getSmallRemoteViews().setViewVisibility(R.id.not_prev, View.VISIBLE);
		getSmallRemoteViews().setViewVisibility(R.id.not_prev_disabled, View.GONE);

		setupUIPlayer(getSmallRemoteViews());
	}

	private static void initBigRemoteViews() {
		// Below Jelly Bean the big views are still created but get no buttons or content; create()
		// attaches them only on Jelly Bean and later.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {

			// Close

			getBigRemoteViews().setOnClickPendingIntent(R.id.not_close,
			        PendingIntent.getBroadcast(MainApplication.getAppContext(), 0,
			                new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class).setAction(Config.NOTIFICATION_CLOSE),
			                0));

			// Play
			getBigRemoteViews().setOnClickPendingIntent(R.id.not_play,
			        PendingIntent.getBroadcast(MainApplication.getAppContext(), 0,
			                new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class).setAction(Config.NOTIFICATION_PLAY),
			                0));

			// Pause
			getBigRemoteViews().setOnClickPendingIntent(R.id.not_pause,
			        PendingIntent.getBroadcast(MainApplication.getAppContext(), 0,
			                new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class).setAction(Config.NOTIFICATION_PAUSE),
			                0));

			// Next
			getBigRemoteViews().setOnClickPendingIntent(R.id.not_next,
			        PendingIntent.getBroadcast(MainApplication.getAppContext(), 0,
			                new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class).setAction(Config.NOTIFICATION_NEXT),
			                0));

			// Prev
			getBigRemoteViews().setOnClickPendingIntent(R.id.not_prev,
			        PendingIntent.getBroadcast(MainApplication.getAppContext(), 0,
			                new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class).setAction(Config.NOTIFICATION_PREVIOUS),
			                0));

			getBigRemoteViews().setViewVisibility(R.id.not_loading_song, View.VISIBLE);
			getBigRemoteViews().setViewVisibility(R.id.not_play, View.GONE);
			getBigRemoteViews().setViewVisibility(R.id.not_pause, View.GONE);
			getBigRemoteViews().setViewVisibility(R.id.not_next, View.VISIBLE);
			getBigRemoteViews().setViewVisibility(R.id.not_next_disabled, View.GONE);
			getBigRemoteViews().setViewVisibility(R.id.not_prev, View.VISIBLE);
			getBigRemoteViews().setViewVisibility(R.id.not_prev_disabled, View.GONE);

			setupUIPlayer(getBigRemoteViews());
		}

	}

	private static void setupUIPlayer(RemoteViews contentView) {
		
		// Config.getCurrentPosition() clamps an out-of-range index to 0, so this call reads the
		// first song in that case.
		Song song = Config.getCurrentData().get(Config.getCurrentPosition());
		contentView.setTextViewText(R.id.not_song, song.getSong());

		String albumName = song.getAlbum();
		// The album line is hidden and blanked when the album name is null or empty.
		if (albumName == null || albumName.length() == 0) {
			contentView.setViewVisibility(R.id.not_album, View.GONE);
			contentView.setTextViewText(R.id.not_album, "");
		} else {
			contentView.setViewVisibility(R.id.not_album, View.VISIBLE);
			contentView.setTextViewText(R.id.not_album, song.getAlbum());
		}

		contentView.setTextViewText(R.id.not_artist, song.getArtist());
		putImageRemoteView(MainApplication.getAppContext(), contentView, song.getImage(), R.id.not_image, R.drawable.ic_default_img_1);
	
	}


	private static void putImageRemoteView(Context context, RemoteViews views, String imageUrl, int idImageView, int defaultImg) {
		// Picasso loads the cover in the background, shows defaultImg if the load fails, and then
		// re-posts the Notification cached at call time under NOTIFICATION_ID.
		Picasso.with(MainApplication.getAppContext()).load(imageUrl).error(defaultImg).into(views, idImageView, NOTIFICATION_ID, getNotification());
	}

	private static NotificationCompat.Builder createNotificationBuilder() {
		
		// The title, text and ticker all show the current song as "song - artist".
		Song song = Config.getCurrentData().get(Config.getCurrentPosition());
		
		Intent intent = new Intent(MainApplication.getAppContext(), ActivityMain.class);
		intent.putExtra(Config.SHOWBIGPLAYER, true);
		// CLEAR_TOP together with SINGLE_TOP hands the intent to an existing ActivityMain at the
		// top instead of stacking a new one. FLAG_UPDATE_CURRENT keeps the extra up to date on the
		// reused PendingIntent.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		PendingIntent pendingIntent = PendingIntent.getActivity(MainApplication.getAppContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		return new NotificationCompat.Builder(MainApplication.getAppContext())
				.setWhen(NOTIFICATION_ID)
                .setContent(getSmallRemoteViews())
                .setContentText(song.getSong() + " - " + song.getArtist())
                .setContentTitle(song.getSong() + " - " + song.getArtist())
                .setSmallIcon(R.drawable.icn_notification)
                .setAutoCancel(false)
                .setOngoing(true)
                .setTicker(song.getSong() + " - " + song.getArtist())
                .setContentIntent(pendingIntent);
	}

	/**
	 * Order: set the created flag, rebuild from the current song, bind new view sets, attach the
	 * big view, then post. From Honeycomb the service goes foreground with this notification;
	 * before that it is only posted. The object posted is the one returned.
	 */
	public static Notification create() {
		Config.imageToLoad = 2;
		setCreate(true);
		
		Notification not = getNotification(true);
        // A Notification from a reset lacks this flag, so it is added after every rebuild, here
        // and in the update methods.
        not.flags |= Notification.FLAG_NO_CLEAR;

        // Each song gets new views, so that their actions do not pile up. The old views' cover
        // requests are cancelled, so that a late one cannot post the old song again.
        Picasso.with(MainApplication.getAppContext()).cancelRequest(getSmallRemoteViews(), R.id.not_image);
        Picasso.with(MainApplication.getAppContext()).cancelRequest(getBigRemoteViews(), R.id.not_image);
        // The builder above was given the old small views; the notification is pointed at the new
        // ones only after the old ones' requests are cancelled.
        not.contentView = getSmallRemoteViews(true);
        getBigRemoteViews(true);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            // No reset happens in between, so getNotification() returns the same object as not.
            getNotification().bigContentView = getBigRemoteViews();
        }
       
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	// startForeground with a notification also posts it, and calling it again with the
        	// same id replaces what is shown.
        	PlayerService.mPlayerService.startForeground(NOTIFICATION_ID, getNotification());
        } else {
        	getNotificationManager().notify(NOTIFICATION_ID, getNotification());
        }

        return getNotification();
	}

	/**
	 * Acts only after the created flag is set. Any exception is printed and swallowed, which
	 * leaves the shown notification unchanged.
	 */
	public static void setPause() {
		
		try{
			if(getCreate()){
				// The rebuild reads the current song again, so the title and ticker follow
				// Config's position. The views stay the cached ones, so the button changes below
				// add to their earlier state.
				getNotification(true).flags |= Notification.FLAG_NO_CLEAR;

				// show play button on remote view and big remote view
				getSmallRemoteViews().setViewVisibility(R.id.not_play, View.VISIBLE);
				getSmallRemoteViews().setViewVisibility(R.id.not_pause, View.GONE);
				getSmallRemoteViews().setViewVisibility(R.id.not_loading_song, View.GONE);

				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {

					getBigRemoteViews().setViewVisibility(R.id.not_play, View.VISIBLE);
					getBigRemoteViews().setViewVisibility(R.id.not_pause, View.GONE);
					getBigRemoteViews().setViewVisibility(R.id.not_loading_song, View.GONE);

					// The rebuilt Notification has no big view until it is attached again here.
					getNotification().bigContentView = getBigRemoteViews();
				}

				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					PlayerService.mPlayerService.startForeground(NOTIFICATION_ID, getNotification());
				} else {
					getNotificationManager().notify(NOTIFICATION_ID, getNotification());
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		

	}

	/**
	 * The flag is set first, so the check below always passes and this method runs even before
	 * create(). Unlike setPause, it has no try block, so exceptions reach the caller.
	 */
	public static void setPlay() {
		setCreate(true);
		
		if(getCreate()){
			
			getNotification(true).flags |= Notification.FLAG_NO_CLEAR;

			// show pause button on remote view and big remote view
			getSmallRemoteViews().setViewVisibility(R.id.not_play, View.GONE);
			getSmallRemoteViews().setViewVisibility(R.id.not_pause, View.VISIBLE);
			getSmallRemoteViews().setViewVisibility(R.id.not_loading_song, View.GONE);

			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {

				getBigRemoteViews().setViewVisibility(R.id.not_play, View.GONE);
				getBigRemoteViews().setViewVisibility(R.id.not_pause, View.VISIBLE);
				getBigRemoteViews().setViewVisibility(R.id.not_loading_song, View.GONE);

				getNotification().bigContentView = getBigRemoteViews();
			}

			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				PlayerService.mPlayerService.startForeground(NOTIFICATION_ID, getNotification());
			}else{
				getNotificationManager().notify(NOTIFICATION_ID, getNotification());
			}
		}
		
	}

	/**
	 * Puts both layouts into the loading state. The small layout hides prev and its disabled
	 * variant; the big one shows disabled next and prev in their place.
	 */
	public static void disableButtons() {
		
		if(getCreate()){

			getNotification(true).flags |= Notification.FLAG_NO_CLEAR;

			getSmallRemoteViews().setViewVisibility(R.id.not_prev, View.GONE);
			getSmallRemoteViews().setViewVisibility(R.id.not_prev_disabled, View.GONE);
			getSmallRemoteViews().setViewVisibility(R.id.not_play, View.GONE);
			getSmallRemoteViews().setViewVisibility(R.id.not_pause, View.GONE);
			getSmallRemoteViews().setViewVisibility(R.id.not_loading_song, View.VISIBLE);

			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {

				getBigRemoteViews().setViewVisibility(R.id.not_next, View.GONE);
				getBigRemoteViews().setViewVisibility(R.id.not_next_disabled, View.VISIBLE);
				getBigRemoteViews().setViewVisibility(R.id.not_prev, View.GONE);
				getBigRemoteViews().setViewVisibility(R.id.not_prev_disabled, View.VISIBLE);
				getBigRemoteViews().setViewVisibility(R.id.not_play, View.GONE);
				getBigRemoteViews().setViewVisibility(R.id.not_pause, View.GONE);
				getBigRemoteViews().setViewVisibility(R.id.not_loading_song, View.VISIBLE);
				getNotification().bigContentView = getBigRemoteViews();
			}

			// stopForeground(false) leaves the foreground state but keeps the notification. The
			// notify call after it updates that notification through the manager, so it stays
			// visible while the service is no longer foreground.
			PlayerService.mPlayerService.stopForeground(false);

			getNotificationManager().notify(NOTIFICATION_ID, getNotification());
		}
		
	}

	/**
	 * The flag is cleared before anything here can throw, so later setPause and disableButtons
	 * calls do nothing.
	 */
	public static void delete() {
		setCreate(false);
		
		try{
			
			// stopForeground(true) removes a notification posted through startForeground; the
			// cancel below removes one posted by notify on older SDKs.
			PlayerService.mPlayerService.stopForeground(true);
			// The manager is obtained from the application context, so the cancel is skipped when
			// that context is null.
			if(MainApplication.getAppContext() != null){
				getNotificationManager().cancel(NOTIFICATION_ID);
			}
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		
    }


}
