/*
 * Serializable song record that ties metadata to an .m4a file in the media folder named after its
 * title. Map fills metadata from a file's tags, getEmbeddedPicture reads cover art from the file
 * through a cache keyed by file name, and writeTags writes this song's fields back through the
 * tagger. Because the file path depends only on the title, changing the title changes which file
 * isDownloaded, getFile and the picture lookup refer to.
 */
package com.britetec.music.data.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.britetec.music.data.repository.MediaRepository;
import com.britetec.music.generic.helper.LruCacheHelper;
import com.britetec.music.generic.helper.Tagger;
import com.britetec.music.generic.helper.Utils;

import java.io.File;
import java.io.Serializable;

public class SongModel implements Serializable {

    public String id;
    public String title;
    public String channel;
    public String description;
    public String picture;
    public String duration;
    /**
     * Zero means unknown; getDurationNumeric then parses the duration string instead.
     */
    public long durationNumeric = 0;
    private String url;
    private String playlistId;

    public SongModel() {

    }

    public SongModel(String id, String title, String channel, String description, String picture, String duration) {
        this.id = id;
        this.title = title;
        this.channel = channel;
        this.description = description;
        this.picture = picture;
        this.duration = duration;
    }

    /**
     * Copies only the id, channel, title and duration fields from the tags onto this object and
     * returns it; description, picture, url and playlistId keep their values. Any read failure is
     * rethrown wrapped in UnsupportedOperationException.
     */
    public SongModel Map(File file) throws Exception {
        try {
            SongModel song = Tagger.GetInstance().Read(file);
            this.id = song.id;
            this.channel = song.channel;
            this.title = song.title;
            this.duration = song.duration;
            this.durationNumeric = song.durationNumeric;
            return this;
        } catch (Exception e) {
            throw new UnsupportedOperationException(e);
        }
    }

    public long getDurationNumeric() {
        return durationNumeric == 0 ? Utils.parseDuration(duration) : durationNumeric;
    }

    public String getFilename() {
        // For example, the title "Intro" gives "Intro.m4a", and a null title gives "null.m4a". A
        // slash becomes "_", so "A/B" gives "A_B.m4a" in the media folder itself.
        return String.format("%s.m4a", title).replace('/', '_');
    }

    public boolean isDownloaded() {
        return new File(MediaRepository.getFolder(), getFilename()).exists();
    }

    public File getFile() {
        return new File(MediaRepository.getFolder(), getFilename());
    }

    public Bitmap getEmbeddedPicture() {
        Bitmap pic = null;
        // Files not yet downloaded give null without touching the cache.
        if (isDownloaded()) {
            // First, look it up in cache
            pic = LruCacheHelper.getInstance().get(getFilename());
            if (pic == null) {
                // Not in cache, read the picture embedded in the file and save it to cache
                byte[] picBuffer = Tagger.GetInstance().GetEmbeddedPicture(getFile());
                // A file with no embedded picture returns null and nothing is cached.
                if (picBuffer == null) return null;
                pic = BitmapFactory.decodeByteArray(picBuffer, 0, picBuffer.length);
                LruCacheHelper.getInstance().add(getFilename(), pic);
            }
        }
        return pic;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void writeTags(Context context) {
        try {
            Tagger.GetInstance().Write(context, this);
        } catch (Exception e) {
            // Write failures are only printed, so callers get no signal that tagging failed.
            e.printStackTrace();
        }
    }

    public String getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
    }
}
