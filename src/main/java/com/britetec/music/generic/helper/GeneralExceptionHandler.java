/*
 * build() installs a new instance as the default handler for all threads and remembers the handler
 * it replaces. Preferences are reached through a context that setContext can swap later. On a
 * crash the trace is added to a stored string set and written before the remembered handler runs.
 * sendErrors() sends each stored trace as a fatal exception hit and then removes the whole set.
 */
package com.britetec.music.generic.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the stack trace of every uncaught exception in the app's preferences, then hands the
 * exception on to the handler that was there before, so the app still ends as before.
 * sendErrors() reports the kept traces through the tracker at the next start.
 */
public class GeneralExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final String PREFERENCES = "general_exception_handler";
    private static final String KEY_ERRORS = "errors";
    private static GeneralExceptionHandler _instance;

    private Context _context;
    private final Tracker _tracker;
    private final Thread.UncaughtExceptionHandler _previousHandler;

    private GeneralExceptionHandler(Context context, Tracker tracker) {
        _context = context;
        _tracker = tracker;
        // Captured when the object is constructed, so it is whatever was installed before build();
        // calling build() a second time makes the new instance chain to the first.
        _previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    public static GeneralExceptionHandler build(Context context, GoogleAnalytics analytics, Tracker tracker) {
        _instance = new GeneralExceptionHandler(context, tracker);
        Thread.setDefaultUncaughtExceptionHandler(_instance);
        return _instance;
    }

    public static GeneralExceptionHandler getInstance() {
        return _instance;
    }

    public void setContext(Context context) {
        _context = context;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            // The stored set is copied before adding to it, because SharedPreferences does not
            // allow changing the instance it returns. Identical traces collapse into one entry.
            Set<String> errors = new HashSet<>(preferences().getStringSet(KEY_ERRORS, new HashSet<String>()));
            errors.add(Log.getStackTraceString(throwable));
            // commit() writes before it returns, so the trace is on disk before the previous
            // handler runs.
            preferences().edit().putStringSet(KEY_ERRORS, errors).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (_previousHandler != null) {
            _previousHandler.uncaughtException(thread, throwable);
        }
    }

    public void sendErrors() {
        Set<String> errors = preferences().getStringSet(KEY_ERRORS, new HashSet<String>());
        for (String error : errors) {
            _tracker.send(new HitBuilders.ExceptionBuilder().setDescription(error).setFatal(true).build());
        }
        preferences().edit().remove(KEY_ERRORS).commit();
    }

    private SharedPreferences preferences() {
        return _context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
