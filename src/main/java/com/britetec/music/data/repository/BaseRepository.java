/*
 * Callers build requests against a per-type base address from path() and pass them to
 * executeRequest, which queues them on OkHttp's worker threads. The body is returned raw when
 * String is asked for and parsed from JSON by Gson otherwise. A non-2xx code becomes an
 * ErrorResponse, and an I/O or parse problem becomes a failure. Every callback is posted to the
 * main looper, so callers may update views from it.
 */
package com.britetec.music.data.repository;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.britetec.music.R;
import com.britetec.music.data.constants.SubDomainTypes;
import com.britetec.music.data.model.response.ErrorResponse;
import com.britetec.music.data.model.response.callback.ResponseCallback;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs the app's HTTP requests on one OkHttp client with a small disk cache, and hands every
 * answer back to its callback on the main thread.
 */
public class BaseRepository
{
    /**
     * Disk cache limit in bytes: 5 * 1024 * 1024 = 5,242,880.
     */
    private static final long CACHE_SIZE = 5 * 1024 * 1024;
    /**
     * Static, so it is shared by all instances; the first instance's context picks the cache
     * folder, and later instances reuse the client.
     */
    private static OkHttpClient _client;

    private Context _context;
    private Gson _gson = new Gson();
    private Handler _mainHandler = new Handler(Looper.getMainLooper());

    public BaseRepository(Context context)
    {
        _context = context;
        if (_client == null) {
            _client = new OkHttpClient.Builder()
                    .cache(new Cache(new File(context.getCacheDir(), "http"), CACHE_SIZE))
                    .build();
        }
    }

    public Context getContext()
    {
        return _context;
    }

    /**
     * The base address of the type's server, a setting indexed by the type's ordinal, followed by
     * relative.
     */
    public String path(SubDomainTypes type, String relative)
    {
        // For example, a type with ordinal 2 takes the third entry of sub_domains, so the array
        // needs at least ordinal + 1 entries for each type used here.
        return _context.getResources().getStringArray(R.array.sub_domains)[type.ordinal()] + relative;
    }

    public <T> void executeRequest(Request.Builder requestBuilder, final ResponseCallback<T> callback, final Class<T> type)
    {
        Call call = _client.newCall(requestBuilder.build());
        // Runs synchronously on the caller's thread, before the request is queued.
        callback.onCallStarted(call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                post(new Runnable() { @Override public void run() { callback.onFailure(e); } });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    final int code = response.code();
                    // A non-2xx answer gives onError only its status code; the body is not read.
                    if (!response.isSuccessful()) {
                        post(new Runnable() { @Override public void run() { callback.onError(new ErrorResponse(code)); } });
                        return;
                    }
                    String body = response.body().string();
                    // String skips Gson so the raw text comes back unchanged. For any other type a
                    // malformed body throws into the catch below and reaches onFailure.
                    final T value = type == String.class ? type.cast(body) : _gson.fromJson(body, type);
                    post(new Runnable() { @Override public void run() { callback.onSuccess(value); } });
                } catch (final Exception e) {
                    post(new Runnable() { @Override public void run() { callback.onFailure(e); } });
                } finally {
                    // Closes the response on every path, including the early return for error
                    // codes.
                    response.close();
                }
            }
        });
    }

    public void executeRequest(Request.Builder requestBuilder, ResponseCallback<String> callback)
    {
        executeRequest(requestBuilder, callback, String.class);
    }

    private void post(Runnable runnable)
    {
        _mainHandler.post(runnable);
    }

    public interface ProgressListener
    {
        void update(int progress);
    }
}
