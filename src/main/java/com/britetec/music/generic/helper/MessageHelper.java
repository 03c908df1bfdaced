/*
 * Check sends the device language and the app version name to the server. If the answer holds a
 * message, it builds an alert dialog from it. An OK button is added only when the message has a
 * non-empty redirect address, and pressing it opens that address. Without that button the dialog
 * has no buttons, so the cancelable flag alone decides whether it can be dismissed. Failures, HTTP
 * errors and start notifications are silently ignored.
 */
package com.britetec.music.generic.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;

import com.britetec.music.R;
import com.britetec.music.data.model.CheckModel;
import com.britetec.music.data.model.MessageModel;
import com.britetec.music.data.model.response.ErrorResponse;
import com.britetec.music.data.model.response.callback.ResponseCallback;
import com.britetec.music.data.repository.ApiRepository;

import okhttp3.Call;

/**
 * Shows the message the server has for this language and app version, if any.
 */
public class MessageHelper {

    public static void Check(final Activity activity) {
        ApiRepository.getInstance().check(Utils.language(activity), Utils.versionName(activity), new ResponseCallback<CheckModel>() {
            @Override
            public void onSuccess(CheckModel value) {
                // No dialog is shown for an empty answer, an answer without a message, or an
                // activity that is closing, since the dialog needs a live activity window.
                if (value == null || value.message == null || activity.isFinishing()) {
                    return;
                }
                final MessageModel message = value.message;
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle)
                        .setMessage(message.message)
                        .setCancelable(message.cancelable);
                if (message.redirectUri != null && !message.redirectUri.equals("")) {
                    builder.setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Utils.browse(activity, message.redirectUri);
                        }
                    });
                }
                builder.show();
            }

            @Override public void onFailure(Exception e) { }
            @Override public void onError(ErrorResponse errorResponse) { }
            @Override public void onCallStarted(Call call) { }
            @Override public void onTaskStarted(AsyncTask task) { }
        });
    }
}
