package com.britetec.music.generic.helper;

import android.content.Context;

import com.britetec.music.data.constants.SubDomainTypes;
import com.britetec.music.data.model.SongModel;
import com.britetec.music.data.model.response.callback.ResponseCallback;
import com.britetec.music.data.repository.ApiRepository;
import com.britetec.music.generic.model.ParseResult;

import okhttp3.Request;

/**
 * Asks the download server for the address of a song's audio. The answer is a ParseResult whose
 * result is the address, or whose success is false when the server has none.
 */
public class Extractor {

    public static void Extract(Context context, SongModel song, ResponseCallback<ParseResult> callback) {
        ApiRepository repository = ApiRepository.getInstance();
        Request.Builder request = new Request.Builder()
                .url(repository.path(SubDomainTypes.DOWNLOAD, String.format("?v=%s", song.id)));
        repository.executeRequest(request, callback, ParseResult.class);
    }
}
