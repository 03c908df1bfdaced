/*
 * Static helpers used across the app for screen metrics, view lookup and inflation, fragment
 * transactions, package and locale queries, outgoing intents, duration text, the soft keyboard, an
 * ad-frequency timer and media-store scans. The methods keep no fields. The only lasting state is
 * the last-ad timestamp in the default shared preferences: setLastAdShown writes it, and
 * getLastAdShown and showAdEnabled read it. getCountryBasedLanguage joins language with the
 * private country lookup, and refreshMediaStore passes each path to scanMediaStoreFile.
 */
package com.britetec.music.generic.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.britetec.music.generic.enums.NavigationType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Utils {

    /**
     * Casts to float before dividing so the ratio is not cut to an integer; a 1080 by 1920 screen
     * gives 0.5625.
     */
    public static float ratio(Context c) {
        return (float) c.getResources().getDisplayMetrics().widthPixels / c.getResources().getDisplayMetrics().heightPixels;
    }

    public static int screenWidth(Context c) {
        return c.getResources().getDisplayMetrics().widthPixels;
    }

    public static int screenHeight(Context c) {
        return c.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Copies each element, in order, into a new ArrayList, so changes to the returned list never
     * write through to the array. An empty array gives an empty list, and a null array throws
     * NullPointerException.
     */
    public static <T> List<T> toList(T[] array) {
        List<T> data = new ArrayList<T>();

        for (T object : array) {
            data.add(object);
        }

        return data;
    }

    /**
     * array must have at least list.size() slots, or this throws ArrayIndexOutOfBoundsException.
     * Any extra slots keep their old contents.
     */
    public static <T> T[] toArray(List<T> list, T[] array) {
        // Fills from index 0 and returns the same array instance that was passed in, not a copy.
        for (int index = 0; index < list.size(); index++) {
            array[index] = list.get(index);
        }

        return array;
    }

    /**
     * Searches under v and casts the result. A missing id gives null, because casting null
     * succeeds, while a view of another class throws ClassCastException.
     */
    public static <T extends View> T getView(View v, int childID, Class<T> tClass) {
        v = v.findViewById(childID);
        return tClass.cast(v);
    }

    /**
     * Same lookup as above, but it searches the activity's whole view hierarchy.
     */
    public static <T extends View> T getView(Activity activity, int childID, Class<T> tClass) {
        View view = activity.findViewById(childID);
        return tClass.cast(view);
    }

    /**
     * Multiplies by the display density and truncates toward zero: at density 1.5, dp(c, 10) is
     * 15, and at 2.625 it is 26, not 26.25.
     */
    public static int dp(Context c, int value) {
        return (int) (value * c.getResources().getDisplayMetrics().density);
    }

    /**
     * Overloads without attachToRoot default to true. LayoutInflater then adds the layout to
     * toRoot and returns toRoot itself, not the layout's own root view.
     */
    public static View inflate(Context ctx, int layoutID, ViewGroup toRoot) {
        return inflate(LayoutInflater.from(ctx), layoutID, toRoot, true);
    }

    public static View inflate(Context ctx, int layoutID, ViewGroup toRoot, boolean attachToRoot) {
        return inflate(LayoutInflater.from(ctx), layoutID, toRoot, attachToRoot);
    }

    public static View inflate(LayoutInflater inflater, int layoutID, ViewGroup toRoot) {
        return inflater.inflate(layoutID, toRoot, true);
    }

    public static View inflate(LayoutInflater inflater, int layoutID, ViewGroup toRoot, boolean attachToRoot) {
        return inflater.inflate(layoutID, toRoot, attachToRoot);
    }

    /**
     * Delegates with enter and exit set to 0.
     */
    public static void navigate(FragmentManager fm, NavigationType type, int resourceId, Fragment fragment) {
        navigate(fm, type, resourceId, 0, 0, fragment);
    }

    /**
     * Builds one transaction and commits it straight away. REPLACE removes whatever the container
     * holds first. ADD_TO_BACKSTACK also records the step under the fragment class's toString
     * name, so Back undoes it. A type not matched below commits an empty transaction. commit
     * throws IllegalStateException if the host has already saved its state.
     */
    public static void navigate(FragmentManager fm, NavigationType type, int resourceId, int enter, int exit, Fragment fragment) {
        FragmentTransaction transaction = fm.beginTransaction();

        switch (type) {
            case ADD:
                transaction.add(resourceId, fragment);
                break;

            case REPLACE:
                transaction.replace(resourceId, fragment);
                break;

            case ADD_TO_BACKSTACK:
                transaction.add(resourceId, fragment);
                transaction.addToBackStack(fragment.getClass().toString());
                break;
        }

        transaction.commit();
    }

    /**
     * Returns the installed versionCode, or 1 when the package manager cannot find the app's own
     * package.
     */
    public static int version(Context context) {
        int version = 1;

        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return version;
    }

    /**
     * Returns the installed versionName, or "1.0" when the app's own package cannot be found.
     */
    public static String versionName(Context context) {
        String version = "1.0";

        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return version;
    }

    /**
     * Ignores the context and reads the default locale's two-letter language code, such as "en".
     */
    public static String language(Context context) {
        return Locale.getDefault().getLanguage();
    }

    /**
     * The message/rfc822 type limits choices to email apps. EXTRA_EMAIL and EXTRA_CC expect
     * arrays, so each address goes in a one-element array. With no matching app, startActivity
     * throws ActivityNotFoundException to the caller.
     */
    public static void openEmailIntent(Context c, String address, String subject, String body, String cc) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});

        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_CC, new String[]{cc});
        intent.setType("message/rfc822");

        c.startActivity(intent);
    }

    /**
     * Opens the store listing through a market URI. Unlike browse, it has no fallback when no app
     * can open it.
     */
    public static void openAppIntent(Context c, String packageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        c.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * Turns milliseconds into zero-padded minutes and seconds, adding an unpadded hour field only
     * when at least one hour is present. For example, 3725000 gives "1:02:05", 65000 gives
     * "01:05", and leftover milliseconds are dropped.
     */
    public static String getDuration(long duration) {
        long seconds = (duration / 1000) % 60;
        long minutes = (duration / (60 * 1000)) % 60;
        long hours = (duration / (60 * 60 * 1000));

        String sSeconds = "" + seconds;
        if (seconds < 10) {
            sSeconds = "0" + seconds;
        }

        String sMinutes = "" + minutes;
        if (minutes < 10) {
            sMinutes = "0" + minutes;
        }

        String sHours = "" + hours;
        String tmp = "";
        if (hours > 0) {
            tmp = sHours + ":" + sMinutes + ":" + sSeconds;
        } else {
            tmp = sMinutes + ":" + sSeconds;
        }

        return tmp;
    }

    /**
     * Reads three colon-separated fields as h:m:s and any other count as m:s from the first two
     * fields. Any exception, such as a non-numeric field, a single field or a null string, is
     * swallowed and gives 0. "1:02:05" gives 3725000.
     */
    public static long parseDuration(String duration) {
        long result = 0;

        try {
            String[] fields = duration.split(":");
            int mHour = 0;
            int mMinute = 0;
            int mSecond = 0;

            if (fields.length == 3) {
                mHour = Integer.parseInt(fields[0]);
            }

            if (fields.length == 3) {
                mMinute = Integer.parseInt(fields[1]);
            } else {
                mMinute = Integer.parseInt(fields[0]);
            }

            if (fields.length == 3) {
                mSecond = Integer.parseInt(fields[2]);
            } else {
                mSecond = Integer.parseInt(fields[1]);
            }

            result = (mHour * 60 * 60 * 1000) + (mMinute * 60 * 1000) + (mSecond * 1000);
        } catch (Exception e) {

        }

        return result;
    }

    /**
     * Hides the soft keyboard for the window that parent is attached to. Any exception is printed
     * and ignored.
     */
    public static void hideKeyboard(Context c, View parent) {
        try {
            InputMethodManager imm = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(parent.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void browse(Context ctx, String url) {

        try {

            Intent viewIntent = new Intent(Intent.ACTION_VIEW);
            viewIntent.setData(Uri.parse(url));
            ctx.startActivity(viewIntent);

        } catch (ActivityNotFoundException e) {
            Uri uri = Uri.parse(url);

            // fall back to the Play Store website when no market app is installed
            if ("market".equals(uri.getScheme())) {
                uri = Uri.parse(url);
                Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                viewIntent.setData(Uri.parse("http://play.google.com/store/apps/" + uri.getHost() + "?" + uri.getQuery()));
                ctx.startActivity(viewIntent);
            }
        }

    }

    /**
     * Checks the SIM's ISO code first, then the network's code when the phone type is not CDMA,
     * and returns "us" if neither gives two letters. An exception falls back to the default
     * locale's country, which may be upper case or empty.
     */
    @NonNull
    private static String country(Context c) {
        String country = "us";

        try {
            TelephonyManager telMgr = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
            country = telMgr.getSimCountryIso();

            if (country != null && country.length() == 2) {
                return country.toLowerCase(Locale.US);
            }

            if (telMgr.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                country = telMgr.getNetworkCountryIso();
                if (country != null && country.length() == 2) {
                    return country.toLowerCase(Locale.US);
                }
            }

            country = "us";
        } catch (Exception e) {
            country = Locale.getDefault().getCountry();
        }


        return country;
    }

    /**
     * Joins the two codes with an underscore and lowercases the result, so "en" and "us" give
     * "en_us".
     */
    public static String getCountryBasedLanguage(Context c) {
        return String.format("%s_%s", language(c), country(c)).toLowerCase(Locale.ENGLISH);
    }

    /**
     * Returns true once 180 minutes times 60000 ms, which is 10,800,000 ms, have passed since the
     * stored time. With nothing stored, the time is 0, so the check passes. This method only
     * reads; the interval restarts when setLastAdShown stores a new time.
     */
    public static boolean showAdEnabled(Context c) {
        final int MILLISECONDS_PER_MINUTE = 1000 * 60;
        final int AD_FREQUENCY = 3 * 60;   //3 hours

        long lastAdShown = getLastAdShown(c);
        if (lastAdShown + (AD_FREQUENCY * MILLISECONDS_PER_MINUTE) <= System.currentTimeMillis()) {
            return true;
        }

        return false;
    }

    /**
     * Returns the stored time, which is compared against System.currentTimeMillis, or 0 if it was
     * never set.
     */
    public static long getLastAdShown(Context mContext) {
        final String KEY_LAST_AD_SHOWN = "AD_LAST_SHOWN";
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
        return preferences.getLong(KEY_LAST_AD_SHOWN, 0);
    }

    /**
     * Uses the same key string as getLastAdShown, so the two must stay the same. commit writes
     * synchronously on the calling thread.
     */
    public static void setLastAdShown(Context mContext, long time) {
        final String KEY_LAST_AD_SHOWN = "AD_LAST_SHOWN";
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
        preferences.edit().putLong(KEY_LAST_AD_SHOWN, time).commit();
    }

    /**
     * Starts a separate media-store scan for each path in the array.
     */
    public static void refreshMediaStore(Context context, String[] files) {
        for (String file : files) {
            scanMediaStoreFile(context, file);
        }
    }

    /**
     * Declares every file as audio/mp4 whatever its extension. Both callbacks are empty, so the
     * caller gets no notice when the asynchronous scan ends.
     */
    private static void scanMediaStoreFile(Context context, String fileName) {
        MediaScannerConnection.OnScanCompletedListener scanCompletedListener;

        scanCompletedListener = new MediaScannerConnection.MediaScannerConnectionClient() {
            public void onMediaScannerConnected() {

            }

            public void onScanCompleted(String path, Uri uri) {

            }
        };

        MediaScannerConnection.scanFile(context, new String[]{fileName}, new String[]{"audio/mp4"}, scanCompletedListener);
    }

}
