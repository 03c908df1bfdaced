/*
 * Sets up shared services when the app process starts: the API, media and playlist repositories,
 * the call manager, a Google Analytics tracker, and the general exception handler. The tracker and
 * analytics objects are kept in static fields so other classes, such as DetailActivity's download
 * events, can send hits through them. They stay null until onCreate runs. attachBaseContext
 * installs MultiDex before onCreate. onTerminate cancels the media service notification.
 */
package com.britetec.music;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.britetec.music.data.repository.ApiRepository;
import com.britetec.music.data.repository.MediaRepository;
import com.britetec.music.data.repository.PlaylistRepository;
import com.britetec.music.generic.helper.GeneralExceptionHandler;
import com.britetec.music.service.helper.CallManager;
import com.britetec.music.service.helper.MediaServiceConnector;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class DoremiApp extends Application {
    public static GoogleAnalytics analytics;
    public static Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();

        ApiRepository.build(this);
        MediaRepository.build(this);
        PlaylistRepository.build(this);
        CallManager.build(this);

        analytics = GoogleAnalytics.getInstance(this);
        analytics.setLocalDispatchPeriod(1);	// Set dispatch period.
        analytics.setDryRun(false);

        // The tracker is created here so that the exception handler built below can receive it.
        tracker = analytics.newTracker("UA-00000000-0");
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);

        // Built last because it takes the analytics and tracker objects set just above.
        GeneralExceptionHandler.build(getApplicationContext(), analytics, tracker);
    }

    @Override
    public void onTerminate() {
        // Any exception from the connector lookup or the cancel call is printed and swallowed, so
        // super.onTerminate always runs.
        try {
            MediaServiceConnector.getInstance().getService().cancelNotification();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onTerminate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so MultiDex is installed before any repository
        // class loads.
        MultiDex.install(this);
    }
}
