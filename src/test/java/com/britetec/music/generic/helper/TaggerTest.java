/*
 * Round-trips tags through real .m4a files copied from the server's data folder. writeTags stores
 * the id, title, channel and a 64 by 64 cover fetched from the server's picture URL. Mapping a
 * fresh SongModel from the file then gives the same values, plus a duration read from the audio. A
 * file never tagged reads back with an empty title, its real duration and no picture.
 */
package com.britetec.music.generic.helper;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import com.britetec.music.TestSupport;
import com.britetec.music.data.model.SongModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Tags written into a real .m4a come back from it; untagged or artless files read as empty. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TaggerTest {
    @Test
    public void writtenTagsAndPictureReadBack() throws Exception {
        TestSupport.server();
        // The picture URL points at the local server, which is why it is set up first.
        SongModel song = new SongModel("aB3dE5fG7hI", "Morning Tide", "Harbor Lights", "", "http://localhost:8089/pictures/cover-red.png", "");
        // The audio is copied to the path the song itself reports, so writeTags and Map work on
        // that file.
        Files.copy(Paths.get("stubs/server/data/files/tone-b.m4a"), song.getFile().toPath());
        // DownloadTask writes the tags off the main thread, where Picasso may fetch synchronously.
        Thread writer = new Thread(() -> song.writeTags(RuntimeEnvironment.getApplication()));
        writer.start();
        writer.join();

        // A new SongModel filled from the file alone shows the tags really were written, not kept
        // in memory.
        SongModel read = new SongModel().Map(song.getFile());
        assertEquals("aB3dE5fG7hI", read.id);
        assertEquals("Morning Tide", read.title);
        assertEquals("Harbor Lights", read.channel);
        // Duration may be off by up to 100 ms from 5000. The text form is rounded to "00:05".
        assertEquals(5000, read.durationNumeric, 100);
        assertEquals("00:05", read.duration);
        Bitmap picture = song.getEmbeddedPicture();
        assertEquals(64, picture.getWidth());
        assertEquals(64, picture.getHeight());
    }

    @Test
    public void fileWithoutTagsOrArtwork() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "plain.m4a");
        Files.copy(Paths.get("stubs/server/data/files/tone-a.m4a"), file.toPath());
        // The file is read straight through Tagger rather than through a SongModel.
        SongModel read = Tagger.GetInstance().Read(file);
        assertEquals("", read.title);
        assertEquals("00:03", read.duration);
        // A file without artwork gives null, not an empty bitmap.
        assertNull(Tagger.GetInstance().GetEmbeddedPicture(file));
    }
}
