/*
 * GetInstance lazily creates the one instance. Write loads the song's file and creates a default
 * tag if there is none. It then sets the fields, swaps in the downloaded picture as PNG artwork
 * when one is available, and commits to disk. Read rebuilds a SongModel from those same fields
 * plus the file's audio length. GetEmbeddedPicture returns the stored artwork bytes, or null.
 */
package com.britetec.music.generic.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.britetec.music.data.model.SongModel;
import com.squareup.picasso.Picasso;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.images.Artwork;
import org.jaudiotagger.tag.images.ArtworkFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Reads and writes the tags of a downloaded song's .m4a file: title, channel as the artist, the
 * song's id as the comment, and its picture as the artwork.
 */
public class Tagger {
    private static Tagger _instance;

    public static synchronized Tagger GetInstance() {
        if (_instance == null) {
            _instance = new Tagger();
        }
        return _instance;
    }

    public void Write(Context context, SongModel song) throws Exception {
        AudioFile audioFile = AudioFileIO.read(song.getFile());
        // This call also attaches a newly created tag to the file, which commit() needs in order
        // to write it.
        Tag tag = audioFile.getTagOrCreateAndSetDefault();
        tag.setField(FieldKey.TITLE, song.title);
        tag.setField(FieldKey.ARTIST, song.channel);
        tag.setField(FieldKey.COMMENT, song.id);

        byte[] picture = fetchPicture(context, song.picture);
        if (picture != null) {
            Artwork artwork = ArtworkFactory.getNew();
            artwork.setBinaryData(picture);
            artwork.setMimeType("image/png");
            // Old artwork is removed first so the file keeps one picture instead of gaining
            // another.
            tag.deleteArtworkField();
            tag.setField(artwork);
        }
        audioFile.commit();
    }

    public SongModel Read(File file) throws Exception {
        AudioFile audioFile = AudioFileIO.read(file);
        // Here the default tag is only created and not attached, since Read writes nothing back.
        Tag tag = audioFile.getTagOrCreateDefault();
        SongModel song = new SongModel();
        song.id = tag.getFirst(FieldKey.COMMENT);
        song.title = tag.getFirst(FieldKey.TITLE);
        song.channel = tag.getFirst(FieldKey.ARTIST);
        // getPreciseTrackLength is in seconds, so multiplying gives milliseconds: 215.4 s becomes
        // 215400.
        song.durationNumeric = (long) (audioFile.getAudioHeader().getPreciseTrackLength() * 1000);
        song.duration = Utils.getDuration(song.durationNumeric);
        return song;
    }

    public byte[] GetEmbeddedPicture(File file) {
        try {
            Tag tag = AudioFileIO.read(file).getTag();
            Artwork artwork = tag == null ? null : tag.getFirstArtwork();
            return artwork == null ? null : artwork.getBinaryData();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The picture as PNG bytes, or null when it cannot be had.
     */
    private byte[] fetchPicture(Context context, String picture) {
        if (picture == null || picture.equals("")) {
            return null;
        }
        try {
            // Picasso's get() loads synchronously and refuses the main thread, so Write has to be
            // called from a background thread.
            Bitmap bitmap = Picasso.with(context).load(Uri.parse(picture)).get();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG matches the image/png type set on the artwork; the quality value of 100 has no
            // effect on this lossless format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            return stream.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
