/*
 * Tests PlaylistRepository's save, delete, current-playlist and cleanUp rules against its shared
 * singleton. The save helper creates and stores a named playlist. The counts assume the repository
 * starts with no playlists.
 */
package com.britetec.music.data.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.britetec.music.TestSupport;
import com.britetec.music.data.model.PlaylistModel;
import com.britetec.music.data.model.SongModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The playlist rules the Playlists tab and the playlist screen rest on. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistRepositoryTest {
    private final PlaylistRepository repo = PlaylistRepository.getInstance();

    @Test
    public void saveKeepsAnExistingEntrysPlace() {
        PlaylistModel road = save("Road");
        save("Sea");
        // Saving again under the same id replaces the stored entry in its place rather than
        // appending a copy. The assertions below expect two entries with "Long road" still first.
        road.name = "Long road";
        repo.save(road);
        assertEquals(2, repo.getAll().size());
        assertEquals("Long road", repo.getAll().get(0).name);
        assertEquals("Sea", repo.getAll().get(1).name);
    }

    @Test
    public void deleteClearsTheCurrentPointer() {
        PlaylistModel road = save("Road");
        PlaylistModel sea = save("Sea");
        repo.setCurrent(road.id);
        // Deleting a playlist that is not current leaves the current pointer alone.
        repo.delete(sea.id);
        assertEquals(road.id, repo.getCurrent().id);
        // Deleting the current playlist must also clear the pointer, so isCurrent is false
        // afterwards.
        repo.delete(road.id);
        assertFalse(repo.isCurrent(road));
        assertEquals(0, repo.getAll().size());
    }

    @Test
    public void cleanUpDropsSongsWhoseFilesAreGone() throws Exception {
        PlaylistModel road = PlaylistModel.newPlaylist("Road");
        road.songs.add(TestSupport.downloaded("a1", "Kept", "Band"));
        SongModel gone = TestSupport.downloaded("a2", "Gone", "Band");
        road.songs.add(gone);
        repo.save(road);
        // The file is removed after the save, so only cleanUp can notice the missing file and drop
        // that song.
        gone.getFile().delete();
        repo.cleanUp();
        assertEquals(1, repo.get(road.id).songs.size());
        assertEquals("Kept", repo.get(road.id).songs.get(0).title);
    }

    private PlaylistModel save(String name) {
        PlaylistModel playlist = PlaylistModel.newPlaylist(name);
        repo.save(playlist);
        return playlist;
    }
}
