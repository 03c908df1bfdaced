package com.britetec.music.data.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.britetec.music.TestSupport;
import com.britetec.music.data.model.PlaylistModel;
import com.britetec.music.data.model.SongModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Next/previous rules: in order with wrap-around, within the current playlist, and shuffled; a song's file stays in the folder. */
@RunWith(RobolectricTestRunner.class)
public class MediaRepositoryTest {

    @Test
    public void nextAndPreviousWrapFollowThePlaylistAndShuffle() throws Exception {
        SongModel a = song("aB3dE5fG7hI", "Morning Tide", 1), b = song("Kp2Lq4Mr6Ns", "Salt and Rope", 2), c = song("Cd5Ef7Gh9Ij", "Fog Signal", 3);
        MediaRepository media = MediaRepository.getInstance();

        // The Downloads folder, newest first: a, b, c.
        assertEquals(a.title, media.getNextSong(c).title);
        assertEquals(c.title, media.getPreviousSong(a).title);

        PlaylistModel playlist = PlaylistModel.newPlaylist("Mix");
        playlist.songs.addAll(Arrays.asList(c, a));
        PlaylistRepository.getInstance().save(playlist);
        PlaylistRepository.getInstance().setCurrent(playlist.id);
        assertEquals(c.title, media.getNextSong(a).title);
        assertEquals(a.title, media.getPreviousSong(c).title);
        PlaylistRepository.getInstance().clearCurrent();

        // Turning shuffle on starts a song on the player, as the app's service would have it.
        TestSupport.bindMediaService();
        TestSupport.decodeAudio(60000);
        // Shuffled, neither the song itself nor the one next in line (in that direction) is picked.
        media.shuffle();
        assertEquals(c.title, media.getNextSong(a).title);
        assertEquals(b.title, media.getPreviousSong(a).title);
    }

    @Test
    public void titleWithSlashKeepsItsFileInTheFolder() throws Exception {
        SongModel song = TestSupport.downloaded("Ef1Gh3Ij5Kl", "Live 1999/2000", "Harbor Lights");
        assertEquals(MediaRepository.getFolder(), song.getFile().getParentFile());
        assertTrue(song.isDownloaded());
        assertEquals("Live 1999/2000", MediaRepository.getInstance().getDownloadedSongs(true).get(0).title);
    }

    private static SongModel song(String id, String title, long age) throws Exception {
        SongModel song = TestSupport.downloaded(id, title, "Harbor Lights");
        song.getFile().setLastModified(System.currentTimeMillis() - age * 60000);
        return song;
    }
}
