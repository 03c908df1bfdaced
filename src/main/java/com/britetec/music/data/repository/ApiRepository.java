/*
 * Lazily created singleton that builds HTTP requests for the check, search, related, featured and
 * log endpoints. It hands each request, with a callback and a target type, to the inherited
 * executeRequest, and takes URLs from the inherited path helper for each subdomain type. download
 * returns at once for songs already on disk. Otherwise it runs the extractor and, on a successful
 * parse, starts a DownloadTask, reports that task through onTaskStarted and relays extractor
 * failures to the same callback. getInstance returns null until build has been called.
 */
package com.britetec.music.data.repository;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Base64;

import com.britetec.music.data.constants.SubDomainTypes;
import com.britetec.music.data.model.CheckModel;
import com.britetec.music.data.model.SearchPackModel;
import com.britetec.music.data.model.SongListModel;
import com.britetec.music.data.model.SongModel;
import com.britetec.music.data.model.response.BaseResponse;
import com.britetec.music.data.model.response.ErrorResponse;
import com.britetec.music.data.model.response.callback.ResponseCallback;
import com.britetec.music.generic.helper.DownloadTask;
import com.britetec.music.generic.helper.Extractor;
import com.britetec.music.generic.model.ParseResult;

import java.io.File;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Request;

public class ApiRepository extends BaseRepository
{
    /**
     * Shared instance; stays null until build is first called.
     */
    private static ApiRepository _instance = null;

    public static ApiRepository build(Context context)
    {
        // Only the first call creates the instance; later calls ignore their context and return
        // the same object.
        if (_instance == null) {
            _instance = new ApiRepository(context);
        }
        return _instance;
    }

    public static ApiRepository getInstance()
    {
        return _instance;
    }


    private ApiRepository(Context context)
    {
        super(context);
    }


    public void check(String langCode, String appVersion, ResponseCallback<CheckModel> callback)
    {
        // noStore keeps this response out of any HTTP cache, so every check reaches the server.
        Request.Builder request = new Request.Builder()
                .url(path(SubDomainTypes.API, String.format("check/%s/%s/", langCode, appVersion)))
                .cacheControl(new CacheControl.Builder().noStore().build());
        executeRequest(request, callback, CheckModel.class);
    }

    public void search(SearchPackModel pack, ResponseCallback<SongListModel> callback)
    {
        // Only the query key is URL-encoded; pageToken is inserted as given, so a null token is
        // formatted as the text "null".
        Request.Builder request = new Request.Builder()
                .url(path(SubDomainTypes.API, String.format("search/?q=%s&pageToken=%s", Uri.encode(pack.key), pack.pageToken)));
        executeRequest(request, callback, SongListModel.class);
    }

    public void related(SongModel model, ResponseCallback<SongListModel> callback)
    {
        Request.Builder request = new Request.Builder()
                .url(path(SubDomainTypes.API, String.format("related/%s/", model.id)));
        executeRequest(request, callback, SongListModel.class);
    }

    public void log(SongModel model)
    {
        Request.Builder request = new Request.Builder()
                .url(path(SubDomainTypes.LOG, String.format("?v=%s", model.id)));
        // Every outcome is ignored, so log results and errors are dropped silently.
        ResponseCallback callback = new ResponseCallback<BaseResponse>() {
            @Override public void onSuccess(BaseResponse value) { }
            @Override public void onFailure(Exception e) { }
            @Override public void onError(ErrorResponse errorResponse) { }
            @Override public void onCallStarted(Call call) { }
            @Override public void onTaskStarted(AsyncTask task) { }
        };
        executeRequest(request, callback, BaseResponse.class);
    }

    public void featured(int offset, ResponseCallback<SongListModel> callback, boolean noCache)
    {
        Request.Builder request = new Request.Builder()
                .url(path(SubDomainTypes.API, String.format("featured/?offset=%d", offset)));
        // noCache still allows a stored response but forces revalidation with the server before it
        // is used; without the flag, normal cache rules apply.
        if (noCache) {
            request.cacheControl(new CacheControl.Builder().noCache().build());
        }
        executeRequest(request, callback, SongListModel.class);
    }


    public void download(SongModel songModel, ResponseCallback<File> callback, ProgressListener progressListener)
    {
        // A song already downloaded reports its local file immediately, with no extraction or
        // network work.
        if (songModel.isDownloaded()) {
            callback.onSuccess(songModel.getFile());
            return;
        }

        String tmpUrl = null;
        try {
            byte[] data = Base64.decode("aHR0cHM6Ly93d3cueW91dHViZS5jb20vd2F0Y2g/dj0=", Base64.DEFAULT);
            tmpUrl = new String(data, "UTF-8");
        } catch (Exception e) {}

        String urlString = String.format(tmpUrl + "%s", songModel.id);
        // The extractor's callback is adapted to the File callback, forwarding failures, errors
        // and call starts unchanged.
        Extractor.Extract(getContext(), songModel, new ResponseCallback<ParseResult>() {
            @Override public void onSuccess(ParseResult parseResult) {
                // An unsuccessful parse is reported as an error response with code 508, and
                // parseResult.result is passed to a download task only on success.
                if (parseResult.success) {
                    DownloadTask downloadTask = new DownloadTask(getContext(), songModel, progressListener, callback);
                    downloadTask.execute(parseResult.result);
                    // Reported after execute, so the caller receives a task that is already
                    // running.
                    callback.onTaskStarted(downloadTask);
                } else {
                    callback.onError(new ErrorResponse(508));
                }
            }
            @Override public void onFailure(Exception e) { callback.onFailure(e); }
            @Override public void onError(ErrorResponse errorResponse) { callback.onError(errorResponse); }
            @Override public void onCallStarted(Call call) { callback.onCallStarted(call); }
            // Task starts from the extractor are not forwarded; the caller only sees the
            // DownloadTask.
            @Override public void onTaskStarted(AsyncTask task) { }
        });
    }


    @Override
    public void executeRequest(Request.Builder requestBuilder, ResponseCallback<String> callback)
    {
        super.executeRequest(requestBuilder, callback);
    }
}
