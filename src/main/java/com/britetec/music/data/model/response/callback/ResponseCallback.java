/*
 * Generic callback for asynchronous work, reporting a typed success, an exception, an error
 * response, or the network call or background task that was started.
 */
package com.britetec.music.data.model.response.callback;

import android.os.AsyncTask;

import com.britetec.music.data.model.response.ErrorResponse;

import okhttp3.Call;

public interface ResponseCallback<T>
{
    void onSuccess(T value);
    void onFailure(Exception e);
    void onError(ErrorResponse errorResponse);
    void onCallStarted(Call call);
    void onTaskStarted(AsyncTask task);
}
