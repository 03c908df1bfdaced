/*
 * Checks that ApiRepository.executeRequest hands each outcome to its ResponseCallback on the main
 * thread. A 2xx page is parsed into SongListModel, a 500 reaches onError and an unreachable host
 * reaches onFailure. The request helper records the Call from onCallStarted and then the one
 * outcome, and asserts that order.
 */
package com.britetec.music.data.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;
import android.os.Looper;

import com.britetec.music.TestSupport;
import com.britetec.music.data.constants.SubDomainTypes;
import com.britetec.music.data.model.SongListModel;
import com.britetec.music.data.model.response.ErrorResponse;
import com.britetec.music.data.model.response.callback.ResponseCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/** 2xx parsed, another code to onError, unreachable to onFailure; each on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class BaseRepositoryTest {
    @Test
    public void deliversEachOutcomeOnTheMainThread() throws Exception {
        // path joins the API subdomain's base with the relative path, so the same URL serves the
        // success and error cases.
        String featured = ApiRepository.getInstance().path(SubDomainTypes.API, "featured/?offset=0");
        // The first featured page holds 10 songs, with "Midnight Radio" first.
        SongListModel page = (SongListModel) request(featured);
        assertEquals(10, page.items.size());
        assertEquals("Midnight Radio", page.items.get(0).title);

        // failWith(500) makes the server answer 500. That must arrive through onError as an
        // ErrorResponse carrying the code, not through onFailure.
        TestSupport.server().failWith(500);
        assertEquals(500, ((ErrorResponse) request(featured)).code);

        // Nothing listens on port 1 of localhost, so the connection fails and an IOException
        // reaches onFailure.
        assertTrue(request("http://localhost:1/") instanceof IOException);
    }

    /** What reached the callback, which must run on the main thread after onCallStarted. */
    private static Object request(String url) throws Exception {
        TestSupport.server();
        List<Object> got = new ArrayList<>();
        ApiRepository.getInstance().executeRequest(new Request.Builder().url(url), new ResponseCallback<SongListModel>() {
            @Override public void onSuccess(SongListModel value) { add(value); }
            @Override public void onFailure(Exception e) { add(e); }
            @Override public void onError(ErrorResponse errorResponse) { add(errorResponse); }
            // onCallStarted is recorded without the thread check, because only the three outcome
            // callbacks must run on the main thread.
            @Override public void onCallStarted(Call call) { got.add(call); }
            @Override public void onTaskStarted(AsyncTask task) { }

            private void add(Object value) {
                // If an outcome arrives on another thread, this throws before the value is added,
                // so got never reaches two entries.
                assertTrue(Looper.getMainLooper().isCurrentThread());
                got.add(value);
            }
        }, SongListModel.class);
        // Two entries means the Call plus exactly one outcome.
        TestSupport.waitFor(() -> got.size() == 2);
        assertTrue(got.get(0) instanceof Call);
        return got.get(1);
    }
}
