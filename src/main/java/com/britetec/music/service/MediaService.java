/*
 * Started and bound service that runs playback through a MediaPlayerWrapper shared via
 * MediaServiceConnector and shows a persistent notification with playback controls. setListeners
 * gives each notification button a broadcast carrying one of the ACTION_ strings, and
 * onStartCommand maps those strings onto wrapper calls. NotificationBroadcast can relay such a
 * broadcast back here as a start command. onCreate registers the call-state listener and the
 * headset receiver, and onDestroy removes both. Call listening is also turned off on unbind and
 * turned on again by every start command.
 */
package com.britetec.music.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.IBinder;
import android.support.v7.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.RemoteViews;

import com.britetec.music.R;
import com.britetec.music.activity.HomeActivity;
import com.britetec.music.data.model.SongModel;
import com.britetec.music.data.repository.MediaRepository;
import com.britetec.music.receiver.HeadSetBroadcast;
import com.britetec.music.service.binder.MediaServiceBinder;
import com.britetec.music.service.enums.MediaPlayerStatus;
import com.britetec.music.service.helper.CallManager;
import com.britetec.music.service.helper.MediaPlayerWrapper;
import com.britetec.music.service.helper.MediaServiceConnector;
import com.squareup.picasso.Picasso;

public class MediaService extends Service {

    private final IBinder _mediaServiceBinder = new MediaServiceBinder(this);

    /**
     * Each string serves as both a button broadcast action and a start-command action.
     * onStartCommand matches them exactly, so a change here affects both ends.
     */
    public static final String ACTION_CLOSE = "com.doremi.app.player.close";
    public static final String ACTION_NEXT = "com.doremi.app.player.next";
    public static final String ACTION_PAUSE = "com.doremi.app.player.pause";
    public static final String ACTION_PLAY = "com.doremi.app.player.play";
    public static final String ACTION_PREVIOUS = "com.doremi.app.player.previous";
    public static final String ACTION_REPEAT = "com.doremi.app.player.repeat";

    private NotificationManager _notificationManager;
    private MediaPlayerWrapper _mediaPlayerWrapper;

    /**
     * A fixed id means each update replaces the same notification, and Picasso can post it again
     * under that id once the image arrives.
     */
    private static final int NOTIFICATION_ID = 239803812;

    @Override
    public void onCreate() {
        super.onCreate();

        // Reuses a wrapper already held by the connector, so a recreated service keeps the same
        // player instance. A new wrapper is built and stored only when none exists.
        if(MediaServiceConnector.getInstance().getMediaWrapper() == null) {
            _mediaPlayerWrapper = new MediaPlayerWrapper(this);
            MediaServiceConnector.getInstance().setMediaWrapper(_mediaPlayerWrapper);
        } else {
            _mediaPlayerWrapper = MediaServiceConnector.getInstance().getMediaWrapper();
        }

        _notificationManager = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);

        // onDestroy undoes both registrations. unregisterReceiver throws IllegalArgumentException
        // for a receiver that was never registered, so these calls must stay paired.
        registerCallManager();
        registerHeadSetReceiver();
    }

    @Override
    public void onDestroy() {
        unregisterCallManager();
        unregisterHeadSetReceiver();

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After the system restarts this sticky service the intent is null, so no action runs and
        // only call listening is turned back on. Actions not listed here are ignored.
        if (intent != null) {
            switch (intent.getAction()) {
                case ACTION_CLOSE:
                    _mediaPlayerWrapper.stop(true);
                    break;
                case ACTION_NEXT:
                    _mediaPlayerWrapper.next();
                    break;
                case ACTION_PREVIOUS:
                    _mediaPlayerWrapper.previous();
                    break;
                case ACTION_PAUSE:
                    _mediaPlayerWrapper.pause();
                    break;
                case ACTION_PLAY:
                    _mediaPlayerWrapper.play();
                    break;
                case ACTION_REPEAT:
                    _mediaPlayerWrapper.repeat();
                    break;
            }
        }

        // Runs on every start command and restores the call listening that onUnbind may have
        // removed.
        registerCallManager();
        // Asks the system to recreate the service after it is killed, which delivers the null
        // intent handled above.
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return _mediaServiceBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Called once all clients have unbound. It stops call-state callbacks until the next start
        // command.
        unregisterCallManager();
        return super.onUnbind(intent);
    }

    @Override
    public void onTaskRemoved(final Intent rootIntent) {
        // Removes the notification when the task is swiped away; this does not stop the service.
        cancelNotification();

        super.onTaskRemoved(rootIntent);
    }

    /**
     * The same instance that onCreate stored in MediaServiceConnector.
     */
    public MediaPlayerWrapper getMediaPlayerWrapper() {
        return _mediaPlayerWrapper;
    }

    /**
     * Not forced, so STOPPED and ERROR leave any shown notification in place.
     */
    public void updateNotification(final MediaPlayerStatus status, SongModel currentSong) {
        updateNotification(status, currentSong, false);
    }

    /**
     * PLAYING, PAUSED and STREAMING rebuild the whole custom notification and post it, replacing
     * the previous one. STOPPED and ERROR remove it only when force is true. For the showing
     * states, currentSong must be non-null because its fields are read.
     */
    public void updateNotification(final MediaPlayerStatus status, SongModel currentSong, boolean force) {

        Context context = getApplicationContext();
        switch (status) {
            case PLAYING:
            case PAUSED:
            case STREAMING: {
                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                // Tapping the notification body opens HomeActivity. FLAG_UPDATE_CURRENT reuses the
                // pending intent with request code 0.
                PendingIntent activity = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                final Notification notification = new NotificationCompat.Builder(context)
                        .setContentTitle(currentSong.title)
                        .setSmallIcon(R.drawable.nota_mini_icon)
                        .setContentIntent(activity)
                        .build();

                RemoteViews views = new RemoteViews(getApplicationContext().getPackageName(), R.layout.notification_view);
                notification.contentView = views;

                // An embedded cover bitmap is set directly. Otherwise, a non-empty picture URI is
                // loaded by Picasso, which puts it into these views and posts the notification
                // again. With neither, the layout's default image stays.
                Bitmap image = currentSong.getEmbeddedPicture();
                if (image != null) {
                    views.setImageViewBitmap(R.id._picture, image);
                } else {
                    if (currentSong.picture != null && !currentSong.picture.equals("")) {
                        Picasso.with(context)
                                .load(Uri.parse(currentSong.picture))
                                .into(views, R.id._picture, NOTIFICATION_ID, notification);
                    }
                }

                views.setTextViewText(R.id._title, currentSong.title);
                views.setTextViewText(R.id._channel, currentSong.channel);

                setListeners(views);

                // Shows the full white repeat icon while the repository reports repeat on, and the
                // half white one otherwise.
                views.setImageViewResource(R.id._repeat, MediaRepository.getInstance().isRepeating() ? R.drawable.ic_action_repeat_white : R.drawable.ic_action_repeat_half_white);

                // Exactly one of play and pause shows: pause while playing or streaming, play
                // while paused.
                int playVisibility = (status == MediaPlayerStatus.PLAYING || status == MediaPlayerStatus.STREAMING) ? View.GONE : View.VISIBLE;
                views.setViewVisibility(R.id._play, playVisibility);

                int pauseVisibility = (status == MediaPlayerStatus.PLAYING || status == MediaPlayerStatus.STREAMING) ? View.VISIBLE : View.GONE;
                views.setViewVisibility(R.id._pause, pauseVisibility);

                // FLAG_NO_CLEAR stops clear-all from dismissing it, so it lasts until
                // cancelNotification or a new state removes it.
                notification.flags |= Notification.FLAG_NO_CLEAR;

                _notificationManager.notify(NOTIFICATION_ID, notification);
                break;
            }
            case STOPPED:
            case ERROR:
                if (force) {
                    cancelNotification();
                }
                break;
            default:
                break;
        }
    }

    /**
     * All six pending intents use request code 0 but stay distinct because their actions differ,
     * and FLAG_UPDATE_CURRENT refreshes any existing one. The intents name no component, so they
     * reach whichever receiver is registered for these actions.
     */
    public void setListeners(RemoteViews view) {

        Intent play = new Intent(MediaService.ACTION_PLAY);
        Intent next = new Intent(MediaService.ACTION_NEXT);
        Intent close = new Intent(MediaService.ACTION_CLOSE);
        Intent pause = new Intent(MediaService.ACTION_PAUSE);
        Intent previous = new Intent(MediaService.ACTION_PREVIOUS);
        Intent repeat = new Intent(MediaService.ACTION_REPEAT);

        PendingIntent pPrevious = PendingIntent.getBroadcast(getApplicationContext(), 0, previous, PendingIntent.FLAG_UPDATE_CURRENT);
        view.setOnClickPendingIntent(R.id._previous, pPrevious);

        PendingIntent pClose = PendingIntent.getBroadcast(getApplicationContext(), 0, close, PendingIntent.FLAG_UPDATE_CURRENT);
        view.setOnClickPendingIntent(R.id._close, pClose);

        PendingIntent pPause = PendingIntent.getBroadcast(getApplicationContext(), 0, pause, PendingIntent.FLAG_UPDATE_CURRENT);
        view.setOnClickPendingIntent(R.id._pause, pPause);

        PendingIntent pNext = PendingIntent.getBroadcast(getApplicationContext(), 0, next, PendingIntent.FLAG_UPDATE_CURRENT);
        view.setOnClickPendingIntent(R.id._next, pNext);

        PendingIntent pPlay = PendingIntent.getBroadcast(getApplicationContext(), 0, play, PendingIntent.FLAG_UPDATE_CURRENT);
        view.setOnClickPendingIntent(R.id._play, pPlay);

        PendingIntent pRepeat = PendingIntent.getBroadcast(getApplicationContext(), 0, repeat, PendingIntent.FLAG_UPDATE_CURRENT);
        view.setOnClickPendingIntent(R.id._repeat, pRepeat);
    }

    /**
     * Skipped when the system returns no telephony service.
     */
    private void registerCallManager() {
        TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE); //TelephonyManager object

        if (telephony != null) {
            telephony.listen(CallManager.getInstance(), PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    private void unregisterCallManager() {
        TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE); //TelephonyManager object

        if (telephony != null) {
            // Passing the same listener with LISTEN_NONE stops its call-state callbacks.
            telephony.listen(CallManager.getInstance(), PhoneStateListener.LISTEN_NONE);
        }
    }

    /**
     * Sends headset plug broadcasts to the shared HeadSetBroadcast instance for as long as the
     * service lives.
     */
    private void registerHeadSetReceiver() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(HeadSetBroadcast.getInstance(), filter);
    }

    private void unregisterHeadSetReceiver() {
        unregisterReceiver(HeadSetBroadcast.getInstance());
    }

    /**
     * Does nothing if no notification with this id is showing.
     */
    public void cancelNotification() {
        _notificationManager.cancel(NOTIFICATION_ID);
    }
}
